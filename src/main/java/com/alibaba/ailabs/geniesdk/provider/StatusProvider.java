/*
 * Content provider with a fixed authority and three URI paths. media accepts inserts and notifies
 * observers. GenieApi accepts inserts and queries against a table made in the constructor.
 * user_data serves queries from a table built on first use. delete and update return 0 without
 * acting, insert always returns null, and notifyTtsStatusChanged signals observers of a GenieApi
 * URI that carries a request id and a status.
 */
package com.alibaba.ailabs.geniesdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.ailabs.geniesdk.database.CacheCursor;
import com.alibaba.ailabs.geniesdk.database.DbManager;
import com.alibaba.ailabs.geniesdk.database.GenieTable;
import com.alibaba.ailabs.geniesdk.database.MediaTable;
import com.alibaba.ailabs.geniesdk.database.UserTable;

public class StatusProvider extends ContentProvider {

    public static final String TAG = "StatusProvider";
    private static final String STATUS = "status";
    public static final String AUTHORITY = "com.alibaba.ailabs.genie.assistant.wow.provider";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/";

    public static final int TYPE_MEDIA_TABLE = 0;
    public static final int TYPE_USER_TABLE = 1;
    public static final int TYPE_OPR_TABLE = 2;


    /**
     * Matches the authority plus an exact path, so a URI with an extra segment, such as
     * GenieApi/5, gets NO_MATCH.
     */
    private static final UriMatcher sMatcher;

    private GenieTable mOprTable;
    private UserTable mUserTable;

    static {
        sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI(AUTHORITY, "media", TYPE_MEDIA_TABLE);
        sMatcher.addURI(AUTHORITY, "user_data", TYPE_USER_TABLE);
        sMatcher.addURI(AUTHORITY, "GenieApi", TYPE_OPR_TABLE);
    }

    /**
     * The GenieApi table needs no context, so it is built here. The user table waits for
     * getContext(), which is available only after the provider is attached.
     */
    public StatusProvider() {
        mOprTable = new GenieTable();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // user_data has no case here, so it throws IllegalArgumentException just like an unknown
        // URI.
        switch (sMatcher.match(uri)) {
            case TYPE_MEDIA_TABLE:
                type = CONTENT_TYPE + "media";
                break;
            case TYPE_OPR_TABLE:
                type = CONTENT_ITEM_TYPE + "GenieApi";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI = " + uri);
        }
        return type;
    }

    /**
     * Builds the user table on the first user_data query and reuses it afterwards.
     */
    public UserTable getUserTable(){
        if (mUserTable == null){
            mUserTable = new UserTable(getContext());
        }
        return mUserTable;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Exceptions are printed and swallowed. Unmatched URIs, including user_data, do nothing.
        try {
            switch (sMatcher.match(uri)) {
                case TYPE_MEDIA_TABLE:
                    getMediaTable().insert(values);
                    // Only media inserts notify observers of the URI; GenieApi inserts do not.
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                case TYPE_OPR_TABLE:
                    getOprTable().insert(values);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Initialises the database manager singleton with this provider's context, so later
        // getMediaTable calls find it. Returning true reports that the provider loaded.
        DbManager.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null for media, for unknown URIs, and when a table query throws, because the
        // Throwable is discarded. Only selection is passed on; projection, selectionArgs and
        // sortOrder are ignored.
        CacheCursor cursor = null;
        try {
            switch (sMatcher.match(uri)) {
                case TYPE_OPR_TABLE:
                    cursor = getOprTable().query(selection);
                    break;
                case TYPE_USER_TABLE:
                    cursor = getUserTable().query(selection);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private MediaTable getMediaTable() {
        // The cast fails with ClassCastException if the service registered as "media" is another
        // type, and insert catches that.
        return (MediaTable) DbManager.getInstance(getContext())
                .getSqlService("media");
    }

    private GenieTable getOprTable() {
        return mOprTable;
    }

    public static void notifyTtsStatusChanged(Context context, int requestId, int operationType) {
        StringBuilder sb = new StringBuilder();
        sb.append("content://")
                .append(AUTHORITY)
                .append("/")
                .append("GenieApi")
                .append("/")
                .append(requestId)
                .append("?")
                .append(STATUS)
                .append("=")
                .append(operationType);
        try {
            Uri uri = Uri.parse(sb.toString());
            context.getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
