package app.instagram.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved Instagram posts: one row per post, its media list kept as JSON and the caption as
 * Base64, newest first by time.
 */
public class PostDatabaseHelper extends SQLiteOpenHelper {

    public PostDatabaseHelper(Context context) {
        super(context, "instagram_posts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS posts (id TEXT PRIMARY KEY, profile_pic_url TEXT, username TEXT, caption TEXT, media TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
