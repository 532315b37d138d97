/*
 * Keeps analytics events in five SQLite tables (startups, startupdurs, cevent, crashLogs,
 * redirect) and reads them back in batches, behind a single shared instance. Callers get the
 * instance through getInstance, then save events singly or as a batch inside one transaction, read
 * up to a row limit across all tables with selectEvents, delete handled rows by _id, and prune old
 * rows with deleteOutDate. Every instance method except deleteEvent is synchronized on the
 * instance, so all of them use the one SQLiteDatabase handle one call at a time. Most failures are
 * caught and logged, leaving a zero or null result instead of an exception. close() releases the
 * handle and clears the singleton, so the next getInstance opens the database again.
 */
package com.letv.tvos.statistics.application.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.letv.tvos.statistics.Logger;
import com.letv.tvos.statistics.model.CrashEvent;
import com.letv.tvos.statistics.model.CustomEvent;
import com.letv.tvos.statistics.model.Event;
import com.letv.tvos.statistics.model.RedirectEvent;
import com.letv.tvos.statistics.model.StartupDurEvent;
import com.letv.tvos.statistics.model.StartupEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DBOperetor {
    /**
     * Each clear statement removes every row of one table and leaves the table in place.
     */
    private static final String SQL_CLEAR_CEVENTS = "delete FROM cevent";
    private static final String SQL_CLEAR_CRASHLOGS = "delete FROM crashLogs";
    private static final String SQL_CLEAR_REDIRECT_EVENTS = "delete FROM redirect";
    private static final String SQL_CLEAR_STARTUPDURS = "delete FROM startupdurs";
    private static final String SQL_CLEAR_STARTUPS = "delete FROM startups";
    /**
     * "limit 0,?" reads from offset 0, with the row count taken from the last bind argument.
     */
    private static final String SQL_SELECT_CEVENTS = "select * FROM cevent limit 0,?";
    /**
     * The _WITH_DIF_SESSION variants skip rows of one session. The session is bound first and the
     * limit second, in the same order as the argument arrays built in the selectors.
     */
    private static final String SQL_SELECT_CEVENTS_WITH_DIF_SESSION = "select * FROM cevent where sessionID != ? limit 0,?";
    private static final String SQL_SELECT_CRASHLOGS = "select * FROM crashLogs limit 0,?";
    private static final String SQL_SELECT_CRASHLOGS_WITH_DIF_SESSION = "select * FROM crashLogs where sessionID != ? limit 0,?";
    private static final String SQL_SELECT_REDIRECT_EVENTS = "select * FROM redirect limit 0,?";
    private static final String SQL_SELECT_REDIRECT_EVENTS_WITH_DIF_SESSION = "select * FROM redirect where sessionID != ? limit 0,?";
    /**
     * Unlike the other tables, the startupdurs query always filters by session, so it always needs
     * two bind arguments.
     */
    private static final String SQL_SELECT_STARTUPDURS = "select * FROM startupdurs where sessionID != ? limit 0,?";
    private static final String SQL_SELECT_STARTUPS = "select * FROM startups limit 0,?";
    /**
     * Shared instance, created lazily by getInstance and set back to null by close().
     */
    private static DBOperetor mDBOperetor;
    /**
     * The one handle used by every query. It stays null if both open attempts in the constructor
     * fail, and it is nulled by close().
     */
    private SQLiteDatabase db;

    /**
     * Opens a writable database. If that throws, it resets the database through the helper and
     * retries once with a fresh helper. If the retry also fails, db is left null.
     */
    private DBOperetor(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            dbHelper.resetDb(context);
            dbHelper = new DBHelper(context);
            try {
                db = dbHelper.getWritableDatabase();
            } catch (Exception e2) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The context is used only when a new instance is built, either on the first call or after
     * close(). Later calls return the existing instance and ignore their argument.
     */
    public static synchronized DBOperetor getInstance(Context context) {
        if (mDBOperetor == null) {
            mDBOperetor = new DBOperetor(context);
        }
        return mDBOperetor;
    }

    /**
     * Any failure of the delete is ignored, and the log line is written whether or not rows were
     * removed.
     */
    public synchronized void clearCeventTable() {
        try {
            db.execSQL(SQL_CLEAR_CEVENTS);
        } catch (Exception e) {
        }
        Logger.i("LetvEventAgent", "Clear custom events");
    }

    public synchronized void clearCrashLogTable() {
        try {
            db.execSQL(SQL_CLEAR_CRASHLOGS);
        } catch (Exception e) {
        }
        Logger.i("LetvEventAgent", "Clear crash log");
    }

    public synchronized void clearRedirectTable() {
        try {
            db.execSQL(SQL_CLEAR_REDIRECT_EVENTS);
        } catch (Exception e) {
        }
        Logger.i("LetvEventAgent", "Clear redirect events");
    }

    public synchronized void clearStartUpDurTable() {
        try {
            db.execSQL(SQL_CLEAR_STARTUPDURS);
        } catch (Exception e) {
        }
        Logger.i("LetvEventAgent", "Clear startupdur events");
    }

    public synchronized void clearStartUpTable() {
        try {
            db.execSQL(SQL_CLEAR_STARTUPS);
        } catch (Exception e) {
        }
        Logger.i("LetvEventAgent", "Clear startup events");
    }

    /**
     * db and the singleton are cleared even when closing throws, so the next getInstance builds a
     * new instance and helper. Code still holding the old instance is left with a null handle.
     */
    public synchronized void close() {
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("close", e.toString());
        }
        db = null;
        mDBOperetor = null;
    }

    /**
     * Returns the number of rows removed: 1 for a matching _id, and 0 when nothing matched or the
     * delete threw. The id is passed as a string bind argument.
     */
    public synchronized long deleteCeventsByID(long id) {
        long result = 0;
        try {
            result = db.delete("cevent", "_id = ?", new String[]{id + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("LetvEventAgent", "deleteCevents id = " + id);
        return result;
    }

    public synchronized long deleteCrashLogByID(long id) {
        long result = 0;
        try {
            result = db.delete("crashLogs", "_id = ?", new String[]{id + ""});
            Logger.i("LetvEventAgent", "deleteCrashLog id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Routes a delete to the table that matches the event's runtime type. This method is not
     * synchronized itself, but each branch calls a synchronized delete. Types outside the five
     * known ones are only logged.
     */
    public void deleteEvent(Event event) {
        if (event instanceof StartupEvent) {
            deleteStartupsByID(event.getId());
        } else if (event instanceof CustomEvent) {
            deleteCeventsByID(event.getId());
        } else if (event instanceof CrashEvent) {
            deleteCrashLogByID(event.getId());
        } else if (event instanceof RedirectEvent) {
            deleteRedirectById(event.getId());
        } else if (event instanceof StartupDurEvent) {
            deleteStartupDursByID(event.getId());
        } else {
            Logger.w("LetvEventAgent", "unknow event " + event.getClass().toString());
        }
    }

    /**
     * Runs all deletes in one transaction so they commit together. Each per-row delete catches its
     * own errors, so a failing row does not stop the batch from being marked successful.
     */
    public synchronized void deleteEvents(List<Event> events) {
        if (db != null) {
            try {
                // Nested calls into other synchronized methods re-enter the monitor this thread
                // already holds, so they cannot block here.
                db.beginTransaction();
                for (Event event : events) {
                    deleteEvent(event);
                }
                // Must run before endTransaction, otherwise ending the transaction rolls back
                // every delete in the batch.
                db.setTransactionSuccessful();
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("deleteEvents", e.toString());
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                Logger.e("deleteEvents", e2.toString());
                // Reached when an exception escapes before setTransactionSuccessful. Ending the
                // transaction here rolls back the deletes already made in this batch.
                try {
                    db.endTransaction();
                } catch (Exception e3) {
                    e3.printStackTrace();
                    Logger.e("deleteEvents", e3.toString());
                }
            } catch (Throwable th) {
                try {
                    db.endTransaction();
                } catch (Exception e4) {
                    e4.printStackTrace();
                    Logger.e("deleteEvents", e4.toString());
                }
                throw th;
            }
        } else {
            Logger.e("deleteEvents", "unable to open database");
        }
    }

    /**
     * Deletes rows whose deviceTime is below the cutoff from four tables; startups is not pruned.
     * The cutoff is bound as a string, so it must be in the same form as the stored device times.
     * The result is the sum of the row counts. If one delete throws, the later tables are skipped
     * and only the counts gathered so far are returned.
     */
    public synchronized long deleteOutDate(String date) {
        long result = 0;
        try {
            result = db.delete("cevent", "deviceTime < ?", new String[]{date});
            result += db.delete("startupdurs", "deviceTime < ?", new String[]{date});
            result += db.delete("redirect", "deviceTime < ?", new String[]{date});
            result += db.delete("crashLogs", "deviceTime < ?", new String[]{date});
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("LetvEventAgent", "deleteData before" + date);
        return result;
    }

    /**
     * Returns 1 when the row existed, and 0 when nothing matched or the delete failed. The log
     * line is only written on success.
     */
    public synchronized long deleteRedirectById(long id) {
        long result = 0;
        try {
            result = db.delete("redirect", "_id = ?", new String[]{id + ""});
            Logger.i("LetvEventAgent", "deleteRedirectEvent id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same contract as deleteRedirectById, applied to the startupdurs table.
     */
    public synchronized long deleteStartupDursByID(long id) {
        long result = 0;
        try {
            result = db.delete("startupdurs", "_id = ?", new String[]{id + ""});
            Logger.i("LetvEventAgent", "deleteStartupDursEvent id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same contract as deleteRedirectById, applied to the startups table.
     */
    public synchronized long deleteStartupsByID(long id) {
        long result = 0;
        try {
            result = db.delete("startups", "_id = ?", new String[]{id + ""});
            Logger.i("LetvEventAgent", "deleteStartupsEvent id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert reports an error. It returns 0 if an
     * exception escapes, for example when db is null. The duration argument is stored in the
     * stayTime column.
     */
    public synchronized long insertStartupDur(long id, long deviceTime, long proofTime, String sessionID, long duration, String uid) {
        long result = 0;
        try {
            ContentValues value = new ContentValues();
            value.put("_id", id);
            value.put("deviceTime", deviceTime);
            value.put("proofTime", proofTime);
            value.put("sessionID", sessionID);
            value.put("stayTime", duration);
            value.put("uid", uid);
            result = db.insert("startupdurs", null, value);
            Logger.i("LetvEventAgent", "insertStartupDur ：" + value.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("insertStartupDur", e.toString());
        }
        return result;
    }

    /**
     * Stores every field of a custom event, including uid. preEventId goes into the perEventID
     * column. It returns the row id, -1 or 0, the same way insertStartupDur does.
     */
    public synchronized long saveCEvent(long id, String uid, long deviceTime, long proofTime, String sessionID, String eventId, String extraPara, long duration, String preEventId, int count) {
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("eventID", eventId);
            values.put("extraParameter", extraPara);
            values.put("duration", duration);
            values.put("perEventID", preEventId);
            values.put("count", count);
            values.put("uid", uid);
            result = db.insert("cevent", null, values);
            Logger.i("LetvEventAgent", "saveCustomEvet ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("saveCEvent", e.toString());
        }
        return result;
    }

    /**
     * Crash rows have no proofTime column, so that field of the event is dropped.
     */
    public synchronized void saveCrashEvent(CrashEvent event) {
        saveCrashLog(event.getId(), event.getUid(), event.getSessionID(), event.getDeviceTime(), event.getExceptionName(), event.getExceptionStack());
    }

    /**
     * Stores one crash row. The exception name and the rendered stack trace are kept as text.
     */
    public synchronized long saveCrashLog(long id, String uid, String sessionID, long deviceTime, String exceptionName, String exceptionStack) {
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("sessionID", sessionID);
            values.put("exceptionName", exceptionName);
            values.put("exceptionStack", exceptionStack);
            values.put("deviceTime", deviceTime);
            values.put("uid", uid);
            result = db.insert("crashLogs", null, values);
            Logger.i("LetvEventAgent", "saveCrashLog ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("saveCrashLog", e.toString());
        }
        return result;
    }

    /**
     * Renders the throwable's stack trace into an in-memory buffer and stores it with
     * stack.toString() as the exception name. A random UUID is passed in the uid position. If
     * rendering fails, the trace is printed to standard error and no row is written.
     */
    public synchronized void saveCrashLog(long id, String sessionID, long deviceTime, Throwable stack) {
        PrintStream printStream = null;
        try {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            printStream = new PrintStream(arrayOutputStream);
            stack.printStackTrace(printStream);
            saveCrashLog(id, UUID.randomUUID().toString(), sessionID, deviceTime, stack.toString(), arrayOutputStream.toString());
        } catch (Exception e) {
            stack.printStackTrace();
        } finally {
            if (printStream != null) {
                printStream.close();
            }
        }
    }

    public synchronized void saveCustomEvent(CustomEvent event) {
        saveCEvent(event.getId(), event.getUid(), event.getDeviceTime(), event.getProofTime(), event.getSessionID(), event.getEventID(), event.getExtraParameter(), event.getDuration(), event.getPerEventID(), event.getCount());
    }

    /**
     * Unlike deleteEvent and updateEvent, an unknown type throws here. Inside saveEvents, that
     * exception rolls back the whole batch. The typed save helpers catch their own errors, so only
     * this throw, or a failure outside those helpers, rolls a batch back.
     */
    public synchronized void saveEvent(Event event) {
        if (event instanceof StartupEvent) {
            saveStartupEvent(event);
        } else if (event instanceof CrashEvent) {
            saveCrashEvent((CrashEvent) event);
        } else if (event instanceof StartupDurEvent) {
            saveStartupDurEvent((StartupDurEvent) event);
        } else if (event instanceof CustomEvent) {
            saveCustomEvent((CustomEvent) event);
        } else if (event instanceof RedirectEvent) {
            saveRedirectEvent((RedirectEvent) event);
        } else {
            throw new IllegalArgumentException("invaliude event" + event.toString());
        }
    }

    /**
     * Saves the list in one transaction. It commits only when saveEvent returned normally for
     * every element. For example, a list of four events whose third has an unknown type commits
     * none of them.
     */
    public synchronized void saveEvents(List<Event> events) {
        if (db != null) {
            try {
                // With db null, the else branch only logs, and nothing is saved.
                db.beginTransaction();
                for (Event event : events) {
                    saveEvent(event);
                }
                db.setTransactionSuccessful();
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.e("updateEvents", e.toString());
                }
            } catch (Exception e2) {
                // Ending the transaction without marking it successful discards every row inserted
                // earlier in this batch.
                Logger.e("updateEvents", e2.toString());
                try {
                    db.endTransaction();
                } catch (Exception e3) {
                    Logger.e("updateEvents", e3.toString());
                }
            } catch (Throwable th) {
                try {
                    db.endTransaction();
                } catch (Exception e4) {
                    Logger.e("updateEvents", e4.toString());
                }
                throw th;
            }
        } else {
            Logger.e("LetvEventAgent", "unable to open database");
        }
    }

    /**
     * Returns the new row id, -1 or 0, the same way insertStartupDur does. The type and stayTime
     * values are stored as given.
     */
    public synchronized long saveRedirectEvent(long id, String uid, long deviceTime, long proofTime, String sessionID, String pageName, int type, long stayTime, String perPageName) {
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("pageName", pageName);
            values.put("type", type);
            values.put("stayTime", stayTime);
            values.put("perPageName", perPageName);
            values.put("uid", uid);
            result = db.insert("redirect", null, values);
            Logger.i("LetvEventAgent", "saveRedirectEvent ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("saveRedirectEvent", e.toString());
        }
        return result;
    }

    /**
     * Maps each field of the event directly onto the column-based overload.
     */
    public synchronized long saveRedirectEvent(RedirectEvent event) {
        return saveRedirectEvent(event.getId(), event.getUid(), event.getDeviceTime(), event.getProofTime(), event.getSessionID(), event.getPageName(), event.getType(), event.getStayTime(), event.getPerPageName());
    }

    /**
     * A failed update also returns 0, so an update that throws is followed by an insert attempt.
     */
    public synchronized void saveStartupDurEvent(StartupDurEvent event) {
        // one row per session: insert only when no row of this session was updated
        if (updateStartupDur(event.getId(), event.getDeviceTime(), event.getProofTime(), event.getSessionID(), event.getStayTime()) == 0) {
            insertStartupDur(event.getId(), event.getDeviceTime(), event.getProofTime(), event.getSessionID(), event.getStayTime(), event.getUid());
        }
    }

    /**
     * Takes the base Event and stores only the fields shared by all events: id, times, session and
     * uid.
     */
    public synchronized void saveStartupEvent(Event event) {
        saveStartups(event.getId(), event.getDeviceTime(), event.getProofTime(), event.getSessionID(), event.getUid());
    }

    /**
     * Returns the row id, -1 or 0, the same way insertStartupDur does.
     */
    public synchronized long saveStartups(long id, long deviceTime, long proofTime, String sessionID, String uid) {
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("uid", uid);
            result = db.insert("startups", null, values);
            Logger.i("saveStartups", values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("saveStartups", e.toString());
        }
        return result;
    }

    /**
     * With a null exceptSession, reads up to limit rows from any session. Otherwise it reads only
     * rows whose sessionID differs from exceptSession. It returns null, not an empty list, both
     * when no row matches and when the query fails. Without ORDER BY, the order of the rows is
     * left to SQLite.
     */
    public synchronized List<CustomEvent> selectCevents(int limit, String exceptSession) {
        List<CustomEvent> list = null;
        Cursor cursor = null;
        try {
            if (exceptSession == null) {
                cursor = db.rawQuery(SQL_SELECT_CEVENTS, new String[]{String.valueOf(limit)});
            } else {
                cursor = db.rawQuery(SQL_SELECT_CEVENTS_WITH_DIF_SESSION, new String[]{exceptSession, String.valueOf(limit)});
            }
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop, and reused for every row.
                int idIndex = cursor.getColumnIndex("_id");
                int deviceIndex = cursor.getColumnIndex("deviceTime");
                int proIndex = cursor.getColumnIndex("proofTime");
                int sessionIndex = cursor.getColumnIndex("sessionID");
                int eventIndex = cursor.getColumnIndex("eventID");
                int extraIndex = cursor.getColumnIndex("extraParameter");
                int durIndex = cursor.getColumnIndex("duration");
                int perIndex = cursor.getColumnIndex("perEventID");
                int countIndex = cursor.getColumnIndex("count");
                int uidIndex = cursor.getColumnIndex("uid");
                list = new ArrayList<>();
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row. A while loop would skip that row.
                do {
                    CustomEvent customEvent = new CustomEvent();
                    customEvent.setId(cursor.getLong(idIndex));
                    customEvent.setDeviceTime(cursor.getLong(deviceIndex));
                    customEvent.setProofTime(cursor.getLong(proIndex));
                    customEvent.setSessionID(cursor.getString(sessionIndex));
                    customEvent.setEventID(cursor.getString(eventIndex));
                    customEvent.setExtraParameter(cursor.getString(extraIndex));
                    customEvent.setDuration(cursor.getLong(durIndex));
                    customEvent.setPerEventID(cursor.getString(perIndex));
                    customEvent.setCount(cursor.getInt(countIndex));
                    customEvent.setUid(cursor.getString(uidIndex));
                    list.add(customEvent);
                } while (cursor.moveToNext());
            } else {
                list = null;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return list;
    }

    /**
     * Same contract as selectCevents: null exceptSession means all sessions, and the result is
     * null when no row matches or on failure.
     */
    public synchronized List<CrashEvent> selectCrashLogs(int limit, String exceptSession) {
        List<CrashEvent> list = null;
        Cursor cursor = null;
        try {
            if (exceptSession == null) {
                cursor = db.rawQuery(SQL_SELECT_CRASHLOGS, new String[]{String.valueOf(limit)});
            } else {
                cursor = db.rawQuery(SQL_SELECT_CRASHLOGS_WITH_DIF_SESSION, new String[]{exceptSession, String.valueOf(limit)});
            }
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int nameIndex = cursor.getColumnIndex("exceptionName");
                int stackIndex = cursor.getColumnIndex("exceptionStack");
                int timeIndex = cursor.getColumnIndex("deviceTime");
                int sessionIndex = cursor.getColumnIndex("sessionID");
                int uidIndex = cursor.getColumnIndex("uid");
                list = new ArrayList<>();
                do {
                    CrashEvent crashEvent = new CrashEvent();
                    crashEvent.setId(cursor.getLong(idIndex));
                    crashEvent.setDeviceTime(cursor.getLong(timeIndex));
                    crashEvent.setExceptionName(cursor.getString(nameIndex));
                    crashEvent.setExceptionStack(cursor.getString(stackIndex));
                    crashEvent.setSessionID(cursor.getString(sessionIndex));
                    crashEvent.setUid(cursor.getString(uidIndex));
                    list.add(crashEvent);
                } while (cursor.moveToNext());
            } else {
                list = null;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return list;
    }

    /**
     * Fills one list of at most limit events, table by table, in a fixed priority: crash logs,
     * startups, startup durations, custom events, redirects. Each table gets only the room left
     * over. For example, with limit 10, 3 crash logs, 4 startups and 5 duration rows, the list
     * holds 3, then 7, then 10, and the last two tables are not queried. The result is never null,
     * though it may be empty.
     */
    public synchronized List<Event> selectEvents(int limit, String exceptSession, boolean isForce) {
        List<Event> list = new ArrayList<>();
        int leftLimit = limit;
        // With isForce false, crash logs, custom events and redirects are read across all
        // sessions. With isForce true, they skip exceptSession's rows.
        String exceptSessionInLocal = isForce ? exceptSession : null;
        List<CrashEvent> crashLogs = selectCrashLogs(leftLimit, exceptSessionInLocal);
        if (crashLogs != null) {
            list.addAll(crashLogs);
        }
        // The list was empty before the crash logs were added, so this equals limit minus the
        // current size, the same as the later steps.
        leftLimit -= list.size();
        if (leftLimit > 0) {
            // Startups are never filtered by session, whatever isForce is.
            List<StartupEvent> startEvent = selectStartups(leftLimit);
            if (startEvent != null) {
                list.addAll(startEvent);
            }
        }
        leftLimit = limit - list.size();
        // When limit is 0 or below, none of these blocks runs, and at most the crash-log query is
        // made.
        if (leftLimit > 0) {
            // Startup durations are filtered by exceptSession even when isForce is false. A null
            // exceptSession cannot be bound, so that query fails inside selectStartupDurs and adds
            // nothing.
            List<StartupDurEvent> startupDurs = selectStartupDurs(exceptSession, leftLimit);
            if (startupDurs != null) {
                list.addAll(startupDurs);
            }
        }
        leftLimit = limit - list.size();
        if (leftLimit > 0) {
            List<CustomEvent> cEvent = selectCevents(leftLimit, exceptSessionInLocal);
            if (cEvent != null) {
                list.addAll(cEvent);
            }
        }
        leftLimit = limit - list.size();
        if (leftLimit > 0) {
            // Same session choice as exceptSessionInLocal, written inline.
            List<RedirectEvent> redirectEvent = selectRedirectEvents(leftLimit, isForce ? exceptSession : null);
            if (redirectEvent != null) {
                list.addAll(redirectEvent);
            }
        }
        return list;
    }

    /**
     * Same contract as selectCevents: null exceptSession means all sessions, and the result is
     * null when no row matches or on failure.
     */
    public synchronized List<RedirectEvent> selectRedirectEvents(int limit, String exceptSession) {
        List<RedirectEvent> list = null;
        Cursor cursor = null;
        try {
            if (exceptSession == null) {
                cursor = db.rawQuery(SQL_SELECT_REDIRECT_EVENTS, new String[]{String.valueOf(limit)});
            } else {
                cursor = db.rawQuery(SQL_SELECT_REDIRECT_EVENTS_WITH_DIF_SESSION, new String[]{exceptSession, String.valueOf(limit)});
            }
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int timeIndex = cursor.getColumnIndex("deviceTime");
                int proofTimeIndex = cursor.getColumnIndex("proofTime");
                int sessionIndex = cursor.getColumnIndex("sessionID");
                int pageIndex = cursor.getColumnIndex("pageName");
                int typeIndex = cursor.getColumnIndex("type");
                int stayIndex = cursor.getColumnIndex("stayTime");
                int perPageIndex = cursor.getColumnIndex("perPageName");
                int uidIndex = cursor.getColumnIndex("uid");
                list = new ArrayList<>();
                do {
                    RedirectEvent redirectEvent = new RedirectEvent();
                    redirectEvent.setId(cursor.getLong(idIndex));
                    redirectEvent.setDeviceTime(cursor.getLong(timeIndex));
                    redirectEvent.setProofTime(cursor.getLong(proofTimeIndex));
                    redirectEvent.setSessionID(cursor.getString(sessionIndex));
                    redirectEvent.setPageName(cursor.getString(pageIndex));
                    redirectEvent.setType(cursor.getInt(typeIndex));
                    redirectEvent.setStayTime(cursor.getLong(stayIndex));
                    redirectEvent.setPerPageName(cursor.getString(perPageIndex));
                    redirectEvent.setUid(cursor.getString(uidIndex));
                    list.add(redirectEvent);
                } while (cursor.moveToNext());
            } else {
                list = null;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return list;
    }

    /**
     * Its parameter order (session first, limit second) is the reverse of the other selectors. The
     * session filter cannot be turned off: a null exceptSession makes the bind fail, and the
     * method returns null.
     */
    public synchronized List<StartupDurEvent> selectStartupDurs(String exceptSession, int limit) {
        List<StartupDurEvent> list = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(SQL_SELECT_STARTUPDURS, new String[]{exceptSession, String.valueOf(limit)});
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int devIndex = cursor.getColumnIndex("deviceTime");
                int proofIndex = cursor.getColumnIndex("proofTime");
                int sessionIndex = cursor.getColumnIndex("sessionID");
                int stayIndex = cursor.getColumnIndex("stayTime");
                int uidIndex = cursor.getColumnIndex("uid");
                list = new ArrayList<>();
                do {
                    StartupDurEvent startupDurEvent = new StartupDurEvent();
                    startupDurEvent.setId(cursor.getLong(idIndex));
                    startupDurEvent.setDeviceTime(cursor.getLong(devIndex));
                    startupDurEvent.setProofTime(cursor.getLong(proofIndex));
                    startupDurEvent.setSessionID(cursor.getString(sessionIndex));
                    startupDurEvent.setStayTime(cursor.getLong(stayIndex));
                    startupDurEvent.setUid(cursor.getString(uidIndex));
                    list.add(startupDurEvent);
                } while (cursor.moveToNext());
            } else {
                list = null;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return list;
    }

    /**
     * Reads up to limit startup rows from every session. Failures are written to the Android log
     * as well as printed.
     */
    public synchronized List<StartupEvent> selectStartups(int limit) {
        List<StartupEvent> list = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(SQL_SELECT_STARTUPS, new String[]{String.valueOf(limit)});
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int deviceIndex = cursor.getColumnIndex("deviceTime");
                int proofTimeIndex = cursor.getColumnIndex("proofTime");
                int sessionIndex = cursor.getColumnIndex("sessionID");
                int uidIndex = cursor.getColumnIndex("uid");
                list = new ArrayList<>();
                do {
                    StartupEvent startupEvent = new StartupEvent();
                    startupEvent.setId(cursor.getLong(idIndex));
                    startupEvent.setDeviceTime(cursor.getLong(deviceIndex));
                    startupEvent.setProofTime(cursor.getLong(proofTimeIndex));
                    startupEvent.setSessionID(cursor.getString(sessionIndex));
                    startupEvent.setUid(cursor.getString(uidIndex));
                    list.add(startupEvent);
                } while (cursor.moveToNext());
            } else {
                list = null;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.i("selectStartups", " selectStartups exception " + e.getMessage());
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return list;
    }

    /**
     * Rewrites the row with the same _id and returns the number of rows changed: 0 if no row
     * matched or the update failed. uid is not in the values, so the stored uid is kept.
     */
    public synchronized long updateCEvent(long id, long deviceTime, long proofTime, String sessionID, String eventId, String extraPara, long duration, String preEventId, int count) {
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("eventID", eventId);
            values.put("extraParameter", extraPara);
            values.put("duration", duration);
            values.put("perEventID", preEventId);
            values.put("count", count);
            result = db.update("cevent", values, "_id = ?", new String[]{id + ""});
            Logger.i("LetvEventAgent", "updateCEvent ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("updateCEvent", e.toString());
        }
        return result;
    }

    /**
     * A null event gives 0 without touching the database.
     */
    public synchronized long updateCEvent(CustomEvent event) {
        long result = 0;
        if (event != null) {
            result = updateCEvent(event.getId(), event.getDeviceTime(), event.getProofTime(), event.getSessionID(), event.getEventID(), event.getExtraParameter(), event.getDuration(), event.getPerEventID(), event.getCount());
        }
        return result;
    }

    /**
     * Updates only the name, stack and deviceTime of the matching crash row. The stored sessionID
     * and uid stay as they were.
     */
    public synchronized long updateCrashLog(long id, long deviceTime, String exceptionName, String exceptionStack) {
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("exceptionName", exceptionName);
            values.put("exceptionStack", exceptionStack);
            values.put("deviceTime", deviceTime);
            result = db.update("crashLogs", values, "_id = ?", new String[]{id + ""});
            Logger.i("LetvEventAgent", "updateCrashLog ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("updateCrashLog", e.toString());
        }
        return result;
    }

    public synchronized long updateCrashLog(CrashEvent event) {
        long result = 0;
        if (event != null) {
            result = updateCrashLog(event.getId(), event.getDeviceTime(), event.getExceptionName(), event.getExceptionStack());
        }
        return result;
    }

    /**
     * Custom events are tested before crash, redirect and duration events. Startup events and
     * unknown types return 0 without an error, because startups are never updated in place.
     */
    public synchronized long updateEvent(Event event) {
        long result = 0;
        if (event instanceof CustomEvent) {
            result = updateCEvent((CustomEvent) event);
        } else if (event instanceof CrashEvent) {
            result = updateCrashLog((CrashEvent) event);
        } else if (event instanceof RedirectEvent) {
            result = updateRedirectEvent((RedirectEvent) event);
        } else if (event instanceof StartupDurEvent) {
            result = updateStartupDurEvent((StartupDurEvent) event);
        }
        return result;
    }

    /**
     * Sums the rows changed across the list inside one transaction. Helper failures only add 0 and
     * do not roll back the batch. There is no null check on db: beginTransaction then throws, the
     * failure is logged, and 0 is returned.
     */
    public synchronized long updateEvents(List<Event> events) {
        long result = 0;
        try {
            db.beginTransaction();
            for (Event event : events) {
                result += updateEvent(event);
            }
            // Errors from endTransaction are swallowed on every path, so a failed commit still
            // returns the summed count.
            db.setTransactionSuccessful();
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        } catch (Exception e2) {
            Logger.e("updateEvents", e2.toString());
            try {
                db.endTransaction();
            } catch (Exception e3) {
            }
        } catch (Throwable th) {
            try {
                db.endTransaction();
            } catch (Exception e4) {
            }
            throw th;
        }
        return result;
    }

    /**
     * Matches on _id and rewrites every redirect column except uid. It returns the number of rows
     * changed.
     */
    public synchronized long updateRedirectEvent(long id, long deviceTime, long proofTime, String sessionID, String pageName, int type, long stayTime, String perPageName) {
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("pageName", pageName);
            values.put("type", type);
            values.put("stayTime", stayTime);
            values.put("perPageName", perPageName);
            result = db.update("redirect", values, "_id = ?", new String[]{id + ""});
            Logger.i("LetvEventAgent", "updateRedirectEvent ：" + values.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("updateRedirectEvent", e.toString());
        }
        return result;
    }

    /**
     * A null event gives 0 without touching the database.
     */
    public synchronized long updateRedirectEvent(RedirectEvent event) {
        long result = 0;
        if (event != null) {
            result = updateRedirectEvent(event.getId(), event.getDeviceTime(), event.getProofTime(), event.getSessionID(), event.getPageName(), event.getType(), event.getStayTime(), event.getPerPageName());
        }
        return result;
    }

    /**
     * Matches on sessionID, not on _id, so every row of that session gets these times and
     * stayTime, and its _id is rewritten to the given id. It returns the number of rows matched,
     * and 0 on failure. saveStartupDurEvent treats 0 as a signal to insert a row instead.
     */
    public synchronized long updateStartupDur(long id, long deviceTime, long proofTime, String sessionID, long duration) {
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("deviceTime", deviceTime);
            values.put("proofTime", proofTime);
            values.put("sessionID", sessionID);
            values.put("stayTime", duration);
            result = db.update("startupdurs", values, "sessionID = ?", new String[]{sessionID});
            Logger.i("LetvEventAgent", "updateStartupDur ：" + values.toString());
        } catch (Exception e) {
            Logger.e("updateStartupDur", e.toString());
        }
        return result;
    }

    /**
     * A null event gives 0. Otherwise it applies the same session-wide update that
     * saveStartupDurEvent tries first.
     */
    public synchronized long updateStartupDurEvent(StartupDurEvent event) {
        long result = 0;
        if (event != null) {
            result = updateStartupDur(event.getId(), event.getDeviceTime(), event.getProofTime(), event.getSessionID(), event.getStayTime());
        }
        return result;
    }
}
