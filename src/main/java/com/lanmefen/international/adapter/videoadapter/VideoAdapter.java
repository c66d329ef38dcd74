/*
 * Binds a paged list of theme entries, held by the owning fragment, into a RecyclerView with a
 * trailing loading/retry row, and drives each row's actions: applying a ready theme, starting a
 * download, toggling a single info panel, previewing audio through the host activity's player, and
 * opening the wallpaper and ringtone screens. applyTheme can first decrypt a particle bundle with
 * a Blowfish key derived from the app's signing certificate. It then hands a built JSON path to
 * the host activity. The host must be MbitInternationMainActivity, since both context and
 * fragment.getActivity() are cast to it. Row state lives on each MbitThemesModel (playing, info
 * open, progress), and most changes end in notifyDataSetChanged, so bindItem redraws every row
 * from that state.
 */
package com.lanmefen.international.adapter.videoadapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.videostatus.activity.SetAsWallpaperActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import com.lanmefen.international.fragment.MbitThemeFragment;
import com.lanmefen.international.model.MbitThemesModel;
import com.lanmefen.international.networking.Downloader;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import app.media.AppFileManager;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.DonutProgress;
import com.lanmefen.international.view.Indicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Rows are never stored here. Every count, type and bind reads fragment.themeList,
 * fragment.allLoaded and fragment.loadFailed, so the fragment must update those before it calls
 * the notify methods.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public Context context;
	/**
	 * Supplies the theme song directory that each action handler resolves a model's audio file
	 * against.
	 */
	public AppFileManager fileUtils;
	public static String currentPath = "";
	public MbitThemeFragment fragment;
	/**
	 * Highest position that has played the enter animation so far; starting at -1 lets position 0
	 * animate on its first bind.
	 */
	public int lastAnimatedPosition = -1;
	/**
	 * View type for the footer row; it must differ from the 0 (normal) and 1 (ad) types that
	 * getItemViewType returns.
	 */
	public final int loadingViewType = 4;
	/**
	 * Set to fragment.type when a preview starts, which records the list the playing row belongs
	 * to.
	 */
	public int activeIndex = -1;
	/**
	 * Runs on a new background thread because it copies a file and writes to MediaStore. Failures
	 * are printed and swallowed, so the caller gets no result. context must be an Activity,
	 * because the final toast is posted through runOnUiThread.
	 */
	public static void setAsRingtone(final String path, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					if (path != null) {
						// The source is always copied to the same fixed file, so each call
						// overwrites the previous ringtone copy.
						File ringFile = new File(AppFileManager.appStoragePath + File.separator + "Ringtone" + File.separator + "ringtone.mp3");
						copyFile(path, AppFileManager.appStoragePath + File.separator + "Ringtone" + File.separator + "ringtone.mp3", AppFileManager.appStoragePath + File.separator + "Ringtone");
						// copyFile logs errors rather than throwing them, so a size check stands
						// in for success: a missing or shorter copy ends the call before
						// MediaStore is touched.
						if (!ringFile.exists() || ringFile.length() != new File(path).length()) {
							return;
						}
						Log.i("Ringtone", "path : " + path);
						ContentValues values = new ContentValues();
						values.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, "" + ringFile.getName());
						values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
						values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
						Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
						// Any row already pointing at this path is deleted before the insert, so
						// repeated calls do not leave duplicate MediaStore entries for the fixed
						// ringtone file.
						context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + ringFile.getAbsolutePath() + "\"", null);
						Uri newUri = context.getContentResolver().insert(uri, values);
						// A null Uri means the insert was refused. Returning here leaves the
						// default ringtone unchanged and shows no toast.
						if (newUri == null) {
							return;
						}
						RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
						Log.i("Ringtone", "New Uri : " + newUri);
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, context.getString(2131952358), Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Only context and fragment are kept; the other parameters are not stored, and the rows shown
	 * always come from fragment.themeList.
	 */
	public VideoAdapter(Context context, ArrayList<MbitThemesModel> video_file_paths, boolean isThemeCall, MbitThemeFragment fragment) {
		Log.d("loadSimpledata", "VideoAdapter call");
		this.context = context;
		this.fragment = fragment;
		Random random = new Random();
		fileUtils = new AppFileManager();
	}
	/**
	 * Creates dirPath first so that the FileOutputStream can open outputPath inside it. Errors are
	 * logged and never thrown, so callers must check the output themselves, as setAsRingtone does
	 * by comparing lengths.
	 */
	public static void copyFile(String inputPath, String outputPath, String dirPath) {
		try {
			File f = new File(dirPath);
			if (!f.exists())
				f.mkdirs();
			try (InputStream in = new FileInputStream(inputPath);
				 OutputStream out = new FileOutputStream(outputPath)) {
				// Copies in 1024-byte chunks. For example, a 2500-byte file takes reads of 1024,
				// 1024 and 452 bytes before read returns -1.
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.flush();
			}

		} catch (FileNotFoundException fnfe1) {
			Log.d("tag", fnfe1.getMessage());
		} catch (Exception e) {
			Log.d("tag", e.getMessage());
		}
	}
	/**
	 * The model's fields carry paths here: description is the encrypted particle file,
	 * backgroundUrl is the decrypted target, category is the prefab name, and packageName is the
	 * song path that the click handlers set before calling this.
	 */
	public final void applyTheme(MbitThemesModel item) {
		Log.d("useTheameOnIdx", item.getAuthor());
		Log.d("useTheameOnIdx", "" + new File(item.getDescription()).exists());
		// An empty author skips the particle step entirely, and the theme still applies below with
		// whatever particle fields MyApplication already holds.
		if (!item.getAuthor().equalsIgnoreCase("")) {
			if (new File(item.getDescription()).exists()) {
				File in = new File(item.getDescription());
				File out = new File(item.getBackgroundUrl());
				try {
					decryptFileSafely(in, out, context);
					// decryptFileSafely deletes the output on failure, so this existence check
					// decides whether the particle bundle path and prefab name are published.
					if (out.exists()) {
						MyApplication.particleBundlePath = item.getBackgroundUrl();
						MyApplication.particlePrefabName = item.getCategory();
					}
				} catch (Exception e) {
					Log.d("useTheameOnIdx", "no Dycript");
					e.printStackTrace();
				}
			}
		}
		// These globals change before the cast to MbitInternationMainActivity at the end, so a
		// host of any other type throws ClassCastException after they have already been changed.
		MyApplication.getInstance().mediaType = "m";
		String newItemPath = MyApplication.buildUnityJson(context, item.getDownloadUrl(), "", "", "", item.getPackageName(), item.getPreviewUrl());
		MyApplication.videoCreateSource = "SeeAll_MBit_Song_Video_Create";
		((MbitInternationMainActivity) context).onThemeSelected(newItemPath);
	}
	/**
	 * For example, 20 themes with more pages pending report 21 rows, the last being the footer;
	 * once allLoaded is set, the count drops to 20.
	 */
	@Override
	public int getItemCount() {
		Log.d("loadSimpledata", "" + fragment.themeList.size());
		// one extra row for the loading footer while more pages can be loaded
		return !fragment.allLoaded ? fragment.themeList.size() + 1 : fragment.themeList.size();
	}
	/**
	 * Positions at or past the list size map to the footer type, so the footer is always the row
	 * after the last theme. Ad entries get type 1 and all others get type 0.
	 */
	@Override
	public int getItemViewType(int position) {

		if (position >= fragment.themeList.size()) {
			return loadingViewType;
		} else {
			if (fragment.themeList.get(position).isAd()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	/**
	 * Dispatches by view type. Any exception during binding is printed, and the row keeps whatever
	 * the recycled view last showed.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		try {
			if (holder.getItemViewType() == loadingViewType) {
				bindLoadingItem((LoadingViewHolder) holder);
			} else {
				MyViewHolder myviewholder = (MyViewHolder) holder;
				bindItem(position, myviewholder);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Type 0 and type 1 rows both get the same item layout and a MyViewHolder; only the footer
	 * type gets the loading layout.
	 */
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		try {
			RecyclerView.ViewHolder redyholder = null;
			View view;
			if (viewType == loadingViewType) {
				view = LayoutInflater.from(parent.getContext()).inflate(2131558716, parent, false);
				redyholder = new LoadingViewHolder(view);
			} else {
				view = LayoutInflater.from(parent.getContext()).inflate(2131558886, parent, false);
				redyholder = new MyViewHolder(view);
			}
			return redyholder;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public class Holder extends RecyclerView.ViewHolder {
		protected Holder() {
			super(null);
		}
	}
	/**
	 * Footer row that shows either a spinner while the next page loads or a retry button after a
	 * failure, as chosen by bindLoadingItem.
	 */
	public class LoadingViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;


		public Button retryButton;

		public LoadingViewHolder(View view) {
			super(view);
			progressBar = view.findViewById(R.id.progressBar);
			retryButton = view.findViewById(R.id.retryButton);

		}
	}
	/**
	 * Although it is declared to throw, it catches everything. A failed decryption is logged and
	 * the output file is deleted, which applyTheme detects through out.exists().
	 */
	public final void decryptFileSafely(File inputFile, File outputFile, Context activity) throws Exception {
		try {
			decryptFileBlowfish(inputFile, outputFile, activity);
			Log.i("Partical", "File decrypted successfully!");
		} catch (Exception e) {
			Log.i("Partical", "File Not decrypted successfully!");
			outputFile.delete();
			e.printStackTrace();
		}
	}
	/**
	 * Decrypts the whole file in memory with one doFinal call, so the input must fit in an
	 * int-sized byte array, and the output is written only after decryption fully succeeds. A null
	 * key string from getAppKey makes getBytes throw, which decryptFileSafely catches.
	 */
	public final void decryptFileBlowfish(File inputFile, File outputFile, Context ctx) throws Exception {
		SecretKeySpec key = new SecretKeySpec(getAppKey(ctx).getBytes(), "Blowfish");
		Cipher blowfishCipher = Cipher.getInstance("Blowfish");
		blowfishCipher.init(Cipher.DECRYPT_MODE, key);

		byte[] inputBytes = new byte[(int) inputFile.length()];
		try (FileInputStream fis = new FileInputStream(inputFile)) {
			fis.read(inputBytes);
		}

		// If the key or padding does not match, doFinal throws before the output stream is opened,
		// so this path creates no output file.
		byte[] outputBytes = blowfishCipher.doFinal(inputBytes);
		try (FileOutputStream fos = new FileOutputStream(outputFile)) {
			fos.write(outputBytes);
		}
	}
	/**
	 * Eight flat colours used as Glide placeholders while a thumbnail loads.
	 */
	public ColorDrawable[] placeholderColors = {
			new ColorDrawable(Color.parseColor("#9ACCCD")),
			new ColorDrawable(Color.parseColor("#8FD8A0")),
			new ColorDrawable(Color.parseColor("#CBD890")),
			new ColorDrawable(Color.parseColor("#DACC8F")),
			new ColorDrawable(Color.parseColor("#D9A790")),
			new ColorDrawable(Color.parseColor("#D18FD9")),
			new ColorDrawable(Color.parseColor("#FF6772")),
			new ColorDrawable(Color.parseColor("#DDFB5C"))
	};

	/**
	 * Position of the row whose preview was last started by the play button.
	 */
	public int activePosition = -1;
	/**
	 * Position of the row whose info panel was last opened, or -1 before any has opened. The info
	 * handler uses it to close the previous panel so only one shows at a time.
	 */
	public int expandedPosition = -1;
	/**
	 * nextInt(8) yields 0 to 7, so each bind picks any colour with equal chance, and the same row
	 * can show a different colour each time it is rebound.
	 */
	public ColorDrawable randomPlaceholder() {
		int rand = new Random().nextInt(placeholderColors.length);
		return placeholderColors[rand];
	}

	/**
	 * Redraws the row only from the model's flags, then attaches fresh listeners that capture this
	 * model, this holder and the bind-time position. Views are recycled, so every visibility one
	 * branch changes must also be set by the other branch.
	 */
	public void bindItem(int position, final MyViewHolder holder) {
		try {
			final MbitThemesModel model = fragment.themeList.get(position);
			// The cast applies after the first division, so with an integral size the partial
			// kilobytes are dropped first. For example, 3670016 bytes gives 3584, then 3584 / 1024
			// gives 3.5, shown below as "3.50MB".
			float size_in_mb = (float) ((fragment.themeList.get(position).getSoundSize()) / 1024) / 1024;
			Log.d("loadSimpledata", model.getThumbnailUrl());
			Glide.with(fragment).load(model.getThumbnailUrl()).apply(new RequestOptions().placeholder(randomPlaceholder())).into(holder.ivPoster);
			holder.titleText.setText(model.getName());
			runEnterAnimation(holder.itemView, position);
			holder.itemView.setTag(position);
			holder.sizeText.setText(String.format("%.2f", size_in_mb) + "MB");
			holder.progressPercentText.setTag(Integer.valueOf(position));
			// The play icon follows model.isPlaying, which the play button and the completion
			// listener change before they call notifyDataSetChanged.
			if(model.isPlaying()) {
				holder.ivPlayRingtone.setImageResource(2131231429);
			}
			else {
				holder.ivPlayRingtone.setImageResource(2131231432);
			}

			// The panel state is restored from the model, so a recycled view does not keep another
			// row's open panel.
			if(model.isInfoOpen()) {

				holder.infoPanel.setVisibility(View.VISIBLE);
				holder.ivInfo.setImageResource(2131231409);
				holder.infoPanel.bringToFront();
			}
			else {
				holder.infoPanel.setVisibility(View.GONE);
				holder.ivInfo.setImageResource(2131231521);
			}

			// The host activity holds one MediaPlayer, and each bind replaces its completion
			// listener. On completion, the listener from the most recently bound row resets the
			// icons, calls playPreview with false for that row's model and redraws all rows.
			if (((MbitInternationMainActivity) fragment.getActivity()).mediaPlayer != null)
				try {
					((MbitInternationMainActivity) fragment.getActivity()).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.d("SetrrPla", "call");
							((MbitInternationMainActivity) fragment.getActivity()).resetPlayingIcon();
							((MbitInternationMainActivity) fragment.getActivity()).playPreview(model.getPackageName(), false, fragment.type);
							notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			// isVisible chooses the ready layout (preview, info, play and use-theme shown) or the
			// download layout (download button and badge shown).
			if (model.isVisible()) {
				holder.ivDownload.setVisibility(View.GONE);
				holder.indicator.setVisibility(View.GONE);
				holder.downloadProgress.setVisibility(View.GONE);
				holder.progressPercentText.setVisibility(View.GONE);
				holder.ivPreview.setVisibility(View.VISIBLE);
				holder.ivDownloadBadge.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.GONE);
				holder.ivInfo.setVisibility(View.VISIBLE);
				holder.ivPlayRingtone.setVisibility(View.VISIBLE);
				holder.useThemeText.setVisibility(View.VISIBLE);

			} else {
				holder.ivDownload.setVisibility(View.VISIBLE);
				holder.indicator.setVisibility(View.GONE);
				holder.downloadProgress.setVisibility(View.GONE);
				holder.progressPercentText.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.GONE);
				holder.ivPreview.setVisibility(View.GONE);
				holder.ivDownloadBadge.setVisibility(View.VISIBLE);
				holder.ivInfo.setVisibility(View.GONE);
				holder.infoPanel.setVisibility(View.GONE);
				holder.ivPlayRingtone.setVisibility(View.GONE);
				holder.useThemeText.setVisibility(View.GONE);
			}

			// isPremium overrides both layouts with the progress layout and draws
			// getDownloadProgress on the ring and as a number. The else branch repeats the
			// ready/download choice so the progress views are hidden again on recycled rows.
			if (model.isPremium()) {
				holder.ivDownload.setVisibility(View.GONE);
				holder.indicator.setVisibility(View.VISIBLE);
				holder.downloadProgress.setVisibility(View.VISIBLE);
				holder.progressPercentText.setVisibility(View.VISIBLE);
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.downloadProgress.setProgress(model.getDownloadProgress());
				holder.progressPercentText.setText("" + model.getDownloadProgress());
				holder.ivDownloadBadge.setVisibility(View.GONE);
				holder.ivInfo.setVisibility(View.GONE);
				holder.infoPanel.setVisibility(View.GONE);
				holder.useThemeText.setVisibility(View.GONE);
			} else {
				holder.indicator.setVisibility(View.GONE);
				holder.downloadProgress.setVisibility(View.GONE);
				holder.progressPercentText.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.GONE);
				if (model.isVisible()) {
					holder.ivPreview.setVisibility(View.VISIBLE);
					holder.ivDownload.setVisibility(View.GONE);
					holder.ivDownloadBadge.setVisibility(View.GONE);
					holder.ivInfo.setVisibility(View.VISIBLE);
					holder.ivPlayRingtone.setVisibility(View.VISIBLE);
					holder.progressLayout.setVisibility(View.GONE);
					holder.useThemeText.setVisibility(View.VISIBLE);
				} else {
					holder.ivPreview.setVisibility(View.GONE);
					holder.ivDownload.setVisibility(View.VISIBLE);
					holder.ivDownloadBadge.setVisibility(View.VISIBLE);
					holder.ivInfo.setVisibility(View.GONE);
					holder.infoPanel.setVisibility(View.GONE);
					holder.ivPlayRingtone.setVisibility(View.GONE);
					holder.useThemeText.setVisibility(View.GONE);
				}
			}
			// Each action handler derives the theme's song file name from model.getColor, stores
			// that name as version and the full path in packageName, and applyTheme and the
			// preview calls then use packageName as that path.
			holder.ivPoster.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().clickCount++;
					// ignore taps on the poster while the info panel covers it
					if (holder.infoPanel.getVisibility() == View.GONE) {
						Log.i("tag1", "ItemName : " + model.getName());
						String theame_display_name = MyApplication.getFileName(model.getColor());
						Log.i("SPSP", "SongDisplayName = " + theame_display_name);
						File theame_file = new File(fileUtils.getThemeSongDir() + File.separator + theame_display_name);
						model.setVersion(theame_display_name);
						model.setPackageName(theame_file.getAbsolutePath());
						// Ready themes apply at once. Other themes download only when the device
						// is online and while MyApplication.isWatermarkRemoved is false.
						if (model.isVisible()) {
							applyTheme(model);
						}
						else {
							if (RequestHandler.isOnline(context)) {
								if (!MyApplication.isWatermarkRemoved) {
									// The flag is set before the download starts, so while it
									// stays true, a download tap on any row shows a toast instead.
									MyApplication.isWatermarkRemoved = true;
									holder.ivDownload.setVisibility(View.GONE);
									holder.indicator.setVisibility(View.VISIBLE);
									holder.downloadProgress.setVisibility(View.VISIBLE);
									// The progress views are reset to zero here so the row shows
									// the download state at once, before the next rebind reads
									// model.getDownloadProgress.
									holder.downloadProgress.setProgress(0.0f);
									holder.progressPercentText.setVisibility(View.VISIBLE);
									holder.progressLayout.setVisibility(View.VISIBLE);
									holder.progressPercentText.setText("0");
									holder.ivDownloadBadge.setVisibility(View.GONE);
									holder.ivInfo.setVisibility(View.GONE);
									holder.infoPanel.setVisibility(View.GONE);
									holder.useThemeText.setVisibility(View.GONE);
									// The Downloader receives the model itself, the same object
									// bindItem reads isPremium, isVisible and progress from on
									// every rebind.
									Downloader dd = new Downloader(model);
								} else {
									Toast.makeText(context, context.getString(2131952319), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(context, context.getString(2131952256), Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			});
			// Runs the same apply-or-download flow as a poster tap, without the info-panel check.
			holder.ivDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().clickCount++;
					Log.i("tag1", "ItemName : " + model.getName());
					String theame_display_name = MyApplication.getFileName(model.getColor());
					Log.i("SPSP", "SongDisplayName = " + theame_display_name);
					File theame_file = new File(fileUtils.getThemeSongDir() + File.separator + theame_display_name);
					model.setVersion(theame_display_name);
					model.setPackageName(theame_file.getAbsolutePath());
					if (model.isVisible()) {
						applyTheme(model);
					} else {
						if (RequestHandler.isOnline(context)) {
							if (!MyApplication.isWatermarkRemoved) {
								MyApplication.isWatermarkRemoved = true;
								holder.ivDownload.setVisibility(View.GONE);
								holder.indicator.setVisibility(View.VISIBLE);
								holder.downloadProgress.setVisibility(View.VISIBLE);
								holder.progressPercentText.setVisibility(View.VISIBLE);
								holder.progressLayout.setVisibility(View.VISIBLE);
								holder.progressPercentText.setText("0");
								holder.downloadProgress.setProgress(0.0f);
								holder.ivDownloadBadge.setVisibility(View.GONE);
								holder.ivInfo.setVisibility(View.GONE);
								holder.infoPanel.setVisibility(View.GONE);
								holder.useThemeText.setVisibility(View.GONE);
								Downloader dd = new Downloader(model);
							} else {
								Toast.makeText(context, context.getString(2131952319), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, context.getString(2131952256), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			holder.ivPreview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					model.isVisible();
				}
			});


			// For example, with item 2's panel open, tapping info on item 5 clears item 2's flag,
			// sets item 5's, and stores 5 in expandedPosition; the rebind below then closes item
			// 2's panel on screen.
			holder.ivInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyApplication.getInstance().clickCount++;
					Log.d("ivInfoonclick", "call : " + model.isInfoOpen());
					if(model.isInfoOpen()){
						holder.infoPanel.setVisibility(View.GONE);
						holder.ivInfo.setImageResource(2131231521);
						model.setInfoOpen(false);
					}
					else {
						if(expandedPosition == -1) {
							holder.infoPanel.setVisibility(View.VISIBLE);
							holder.ivInfo.setImageResource(2131231409);
							holder.infoPanel.bringToFront();
							model.setInfoOpen(true);
							expandedPosition = position;
						} else {
							holder.infoPanel.setVisibility(View.VISIBLE);
							holder.infoPanel.bringToFront();
							holder.ivInfo.setImageResource(2131231409);
							fragment.themeList.get(expandedPosition).setInfoOpen(false);
							model.setInfoOpen(true);
							expandedPosition = position;
						}
					}
					// Rebinding every row is what applies the flag changes to rows other than this
					// one.
					notifyDataSetChanged();
				}
			});

			// Closes this row's panel first, then opens the wallpaper screen with the model's
			// download URL as the image path extra. Nothing happens when that URL is null.
			holder.ivWallpaper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyApplication.getInstance().clickCount++;
					try {
						if (model.getDownloadUrl() != null) {
							holder.infoPanel.setVisibility(View.GONE);
							model.setInfoOpen(false);
							holder.ivInfo.setImageResource(2131231521);
							Intent intent = new Intent(context, SetAsWallpaperActivity.class);
							intent.putExtra("PreviewImagePath", model.getDownloadUrl());
							context.startActivity(intent);
						}
					}  catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			// A running preview for this row is stopped and its flag cleared first, so the row's
			// preview is off while the dialog is shown.
			holder.ivRingtone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyApplication.getInstance().clickCount++;
					try {
						if (model.getPackageName() != null) {
							holder.infoPanel.setVisibility(View.GONE);
							model.setInfoOpen(false);
							holder.ivInfo.setImageResource(2131231521);
							if (model.isPlaying()) {
								((MbitInternationMainActivity) fragment.getActivity()).playPreview(model.getPackageName(), false, fragment.type);
								model.setPlaying(false);
								holder.ivPlayRingtone.setImageResource(2131231432);
							}
							// The dialog receives the path held in packageName, which an action
							// tap sets; before any such tap, it holds whatever value the model was
							// loaded with.
							PlayRingtoneBottomDialog dialog = PlayRingtoneBottomDialog.newInstance(model.getPackageName(), model.getName());
							dialog.show(((MbitInternationMainActivity) context).getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);
							holder.ivRingtone.setEnabled(false);
							// re-enable after a short delay to block double taps
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									holder.ivRingtone.setEnabled(true);
								}
							}, 1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Runs the same apply-or-download flow as the download button, for taps anywhere on
			// the action area.
			holder.actionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().clickCount++;
					String theame_display_name = MyApplication.getFileName(model.getColor());
					File theame_file = new File(fileUtils.getThemeSongDir() + File.separator + theame_display_name);
					model.setVersion(theame_display_name);
					model.setPackageName(theame_file.getAbsolutePath());
					if (model.isVisible()) {
						applyTheme(model);
					} else {
						if (RequestHandler.isOnline(context)) {
							if (!MyApplication.isWatermarkRemoved) {
								MyApplication.isWatermarkRemoved = true;
								holder.ivDownload.setVisibility(View.GONE);
								holder.indicator.setVisibility(View.VISIBLE);
								holder.downloadProgress.setVisibility(View.VISIBLE);
								holder.progressPercentText.setVisibility(View.VISIBLE);
								holder.progressLayout.setVisibility(View.VISIBLE);
								holder.progressPercentText.setText("0");
								holder.downloadProgress.setProgress(0.0f);
								holder.ivDownloadBadge.setVisibility(View.GONE);
								holder.ivInfo.setVisibility(View.GONE);
								holder.infoPanel.setVisibility(View.GONE);
								holder.useThemeText.setVisibility(View.GONE);
								Downloader dd = new Downloader(model);
							} else {
								Toast.makeText(context, context.getString(2131952319), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, context.getString(2131952256), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			// Runs the same apply-or-download flow as actionLayout, for taps on the use-theme
			// label.
			holder.useThemeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().clickCount++;
					String theame_display_name = MyApplication.getFileName(model.getColor());
					File theame_file = new File(fileUtils.getThemeSongDir() + File.separator + theame_display_name);
					model.setVersion(theame_display_name);
					model.setPackageName(theame_file.getAbsolutePath());
					if (model.isVisible()) {
						applyTheme(model);
					} else {
						if (RequestHandler.isOnline(context)) {
							if (!MyApplication.isWatermarkRemoved) {
								MyApplication.isWatermarkRemoved = true;
								holder.ivDownload.setVisibility(View.GONE);
								holder.indicator.setVisibility(View.VISIBLE);
								holder.progressPercentText.setVisibility(View.VISIBLE);
								holder.progressLayout.setVisibility(View.VISIBLE);
								holder.progressPercentText.setText("0");
								holder.ivDownloadBadge.setVisibility(View.GONE);
								holder.ivInfo.setVisibility(View.GONE);
								holder.infoPanel.setVisibility(View.GONE);
								holder.useThemeText.setVisibility(View.GONE);
								Downloader dd = new Downloader(model);
							} else {
								Toast.makeText(context, context.getString(2131952319), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, context.getString(2131952256), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			// Starting a preview resets every row's icon through the activity, records this
			// position there, and then records activePosition and activeIndex here. Stopping a
			// preview clears only this model's flag. notifyDataSetChanged then redraws all icons
			// from the models.
			holder.ivPlayRingtone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyApplication.getInstance().clickCount++;
					try {
						if (model.getPackageName() != null) {
							// Stores the song path of the row whose play button was last tapped in
							// a global.
							MyApplication.exitAdId = model.getPackageName();
							if (!model.isPlaying()) {
								((MbitInternationMainActivity) fragment.getActivity()).resetPlayingIcon();
								((MbitInternationMainActivity) fragment.getActivity()).playingPosition = position;
								((MbitInternationMainActivity) fragment.getActivity()).playPreview(model.getPackageName(), true, fragment.type);
								activePosition = position;
								activeIndex = fragment.type;
								model.setPlaying(true);
								holder.ivPlayRingtone.setImageResource(2131231429);
							} else {
								((MbitInternationMainActivity) fragment.getActivity()).playPreview(model.getPackageName(), false, fragment.type);
								model.setPlaying(false);
								holder.ivPlayRingtone.setImageResource(2131231432);
							}
							notifyDataSetChanged();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			Log.d("VideoAdapter", "" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Holds every view a theme row uses; some are found by R.id names and others by raw numeric
	 * ids from the same layout.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView useThemeText;
		public LinearLayout actionLayout;
		public LinearLayout infoPanel;
		public ImageView ivInfo;
		public ImageView ivWallpaper;
		public ImageView ivRingtone;
		public ImageView ivPlayRingtone;
		public ImageView ivPoster;
		public TextView titleText;
		public ImageView ivDownload;
		public ImageView ivPreview;
		public DonutProgress downloadProgress;
		public ImageView ivDownloadBadge;
		public TextView sizeText;
		public TextView labelView;
		public LinearLayout progressLayout;
		public Indicator indicator;
		public TextView progressPercentText;

		public MyViewHolder(View view) {
			super(view);
			useThemeText = view.findViewById(2131363709);
			actionLayout = view.findViewById(2131362799);
			infoPanel = view.findViewById(R.id.ll_info);
			ivInfo = view.findViewById(R.id.iv_info);
			ivWallpaper = view.findViewById(R.id.iv_wallpaper);
			ivRingtone = view.findViewById(2131362685);
			ivPlayRingtone = view.findViewById(R.id.iv_play_ringtone);
			ivPoster = view.findViewById(R.id.iv_poster);
			titleText = view.findViewById(R.id.titleText);
			ivDownload = view.findViewById(2131362636);
			ivPreview = view.findViewById(R.id.iv_preview);
			downloadProgress = view.findViewById(2131362335);
			ivDownloadBadge = view.findViewById(2131362693);
			sizeText = view.findViewById(R.id.size_text);
			labelView = view.findViewById(R.id.label_view);
			progressLayout = view.findViewById(R.id.progress_layout);
			indicator = view.findViewById(R.id.indicator);
			progressPercentText = view.findViewById(R.id.progressPercentText);
		}

	}
	// decryption key is the Base64 SHA digest of the app's signing certificate
	public final String getAppKey(Context context) {
		try {
			// Each signing certificate is hashed with SHA, which Java maps to SHA-1 and its
			// 20-byte digest, and the digest is then Base64 encoded.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			String signature = "";
			// Only the last certificate's digest survives the loop, and with no signatures the key
			// string stays empty.
			for (Signature signature1 : info.signatures) {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature1.toByteArray());
				// Base64 flag 0 is DEFAULT, which ends the output with a newline. A 20-byte digest
				// therefore becomes 28 characters plus a newline, and that newline is part of the
				// 29-byte Blowfish key.
				signature = new String(Base64.encode(messageDigest.digest(), 0));
			}
			return signature;
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// A null return reaches decryptFileBlowfish, where getBytes throws and decryptFileSafely
		// logs the failure.
		return null;
	}

	/**
	 * Scales the row from zero to full size about its centre over 400 ms, but only for positions
	 * beyond the highest one animated so far. For example, after rows 0 to 5 have animated,
	 * rebinding row 3 while scrolling up does nothing, while row 6 animates and raises
	 * lastAnimatedPosition to 6.
	 */
	public void runEnterAnimation(View view, int position) {
		if (position > lastAnimatedPosition) {
			ScaleAnimation anim = new ScaleAnimation(.0f, 1.0f, .0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			anim.setDuration(400);
			view.startAnimation(anim);
			lastAnimatedPosition = position;
		}
	}


	/**
	 * The footer shows the retry button only when fragment.loadFailed is set. A retry tap swaps
	 * back to the spinner at once and asks the fragment for the next page, and the outcome shows
	 * on the footer's next bind.
	 */
	public final void bindLoadingItem(final LoadingViewHolder holder) {

		if (fragment.loadFailed) {
			holder.retryButton.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
		} else {
			holder.retryButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
		}

		holder.retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().clickCount++;
				holder.retryButton.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				fragment.loadMore();
			}
		});
	}

}
