/*
 * Listener for a RangeSeekBarView, with one callback for range changes and three for a cursor
 * being pressed, moved and released; each gets the view and positions.
 */
package app.callback;

import com.lanmefen.international.trimer_international.videotrimerInternational.view.RangeSeekBarView;

public interface OnRangeSeekListener {

   void onRangeChanged(RangeSeekBarView view, int currentLeftCut, float currentRightCut);

   void onCursorPressed(RangeSeekBarView view,int currentPos, float isLeftPressed);

   void onCursorReleased(RangeSeekBarView rangeSeekBarView, int currentPos, float leftThumb);

   void onCursorMoved(RangeSeekBarView rangeSeekBarView, int currentPos, float leftThumb);



}
