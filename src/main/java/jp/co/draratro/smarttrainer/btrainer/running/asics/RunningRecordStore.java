/*
 * Reads and writes notices and per-user read states in the shared SmashJog database through
 * NoticeDao. Each public method opens the database, starts a transaction and runs its DAO calls.
 * The transaction is marked successful only when every step succeeds, so any false step or
 * exception rolls the whole method back. Load methods turn stored summaries into NotificationItem
 * models with a read tracker, and the save methods replace headers, store bodies and files, or
 * record that a notice was read. Notice times are compared in local seconds derived from UTC
 * milliseconds.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.btrainer.running.data.notification.Notification2;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationBody;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.ReadStatus;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.ReadTracker;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.notice.NoticeBody;
import jp.co.draratro.smarttrainer.btrainer.running.extension.notice.NoticeDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.notice.NoticeFile;
import jp.co.draratro.smarttrainer.btrainer.running.extension.notice.NoticeHeader;
import jp.co.draratro.smarttrainer.btrainer.running.extension.notice.NoticeSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.notice.ReadState;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;

public class RunningRecordStore extends BaseManager implements ResultStore {
	/**
	 * Shared database helper from SmashJogDatabase.getInstance, used for both readable and
	 * writable handles.
	 */
	private final DatabaseHelper dbHelper;

	public RunningRecordStore(Context context) {
		super(context);
		this.dbHelper = SmashJogDatabase.getInstance(context);
	}

	// Shifts a UTC timestamp by the default time zone's offset, including daylight saving time.
	private long toLocalMillis(long time) {
		TimeZone tz = TimeZone.getDefault();
		long res = tz.getRawOffset();
		if(tz.useDaylightTime() && tz.inDaylightTime(new Date(time)))
			res += tz.getDSTSavings();
		// Example: in a zone with a raw offset of +9 hours and no daylight time, time 0 becomes
		// 32,400,000 ms.
		return time + res;
	}

	protected SQLiteDatabase openWritableDatabase() {
		return this.dbHelper.getWritableDatabase();
	}

	@Override
	public List<NotificationItem> loadRecords(long time, long userId, String language) {
		SQLiteDatabase db = this.openReadableDatabase();
		// The notice query and the per-notice read-state lookups run in one transaction, so they
		// see one state of the database.
		db.beginTransaction();
		NoticeDao dao = new NoticeDao(db);
		try {
			// Notices are queried by local time in seconds.
			List<NoticeSummary> summaries = dao.getNotices(this.toLocalMillis(time) / 1000, language);
			ArrayList<NotificationItem> res = new ArrayList<NotificationItem>();
			if(summaries != null && !summaries.isEmpty()) {
				Iterator<NoticeSummary> it = summaries.iterator();
	
				do {
					if(!it.hasNext()) {
						break;
					}
	
					NoticeSummary summary = it.next();
					NotificationItem item = summary.toModel();
	
					ReadState readState = dao.getReadState(item.getNoticeId(), userId);
					// A notice with no stored read state stays TO_BE_READ; a stored state gives
					// READ when isRead is true and DETAIL_NOT_READ otherwise.
					ReadTracker tracker = new ReadTracker(ReadStatus.TO_BE_READ);
					if(readState != null) {
						if(readState.isRead()) {
		
							tracker.setStatus(ReadStatus.READ);
						}
						else {
		
							tracker.setStatus(ReadStatus.DETAIL_NOT_READ);
						}
		
					}
	
					item.setTracker(tracker);
	
					res.add(item);
				}
				while(true);
			}
	
			// When the query finds nothing, an empty list is returned, never null.
			db.setTransactionSuccessful();
			return res;
		}
		finally {
			db.endTransaction();
		}
	}

	@Override
	public boolean copyReadStates(long userId, long partnerId) {
		SQLiteDatabase db = this.openWritableDatabase();
		db.beginTransaction();
		NoticeDao dao = new NoticeDao(db);
		try {
			// There is no false path; an exception skips setTransactionSuccessful, so the copy is
			// rolled back and the exception propagates.
			dao.copyReadStates(userId, partnerId);
			db.setTransactionSuccessful();
			return true;
		}
		finally {
			db.endTransaction();
		}
	}

	@Override
	public boolean saveHeaders(List<Notification2> items) {
		SQLiteDatabase db = this.openWritableDatabase();
		db.beginTransaction();
		NoticeDao dao = new NoticeDao(db);
		try {
			List<String> ids = new ArrayList<String>();
			// Notices that are not in the given list are removed.
			List<String> staleIds;
			if (items != null && (!items.isEmpty())) {
				Iterator<Notification2> idIterator = items.iterator();
				while (idIterator.hasNext()) {
					ids.add(idIterator.next().getId());
				}
				// Stale ids must be collected before deleteAllHeaders runs, because they are
				// looked up by what is stored now.
				staleIds = dao.getNoticeIdsExcluding(ids);
			}
			else {
				// With a null or empty list, every stored notice counts as stale and is removed.
				staleIds = dao.getAllNoticeIds();
			}
			dao.deleteAllHeaders();
			Iterator<Notification2> it = (items != null ? items : new ArrayList<Notification2>()).iterator();
			Notification2 item;
			do {
				if (!it.hasNext()) {
					// Once every header is saved, files of stale notices are deleted from disk,
					// then their notice rows; if deleteNotices fails the loop breaks and false is
					// returned.
					List<NoticeFile> files = dao.getFiles(staleIds);
					if (files != null) {
						Iterator<NoticeFile> fileIterator = files.iterator();
						while (fileIterator.hasNext()) {
							FileUtils.deleteRecursively(fileIterator.next().getFullPath());
						}
					}
					if (!dao.deleteNotices(staleIds)) {
						break;
					}
					db.setTransactionSuccessful();
					return true;
				}
				item = it.next();
			} while (dao.saveHeader(new NoticeHeader(item)));
			return false;
		}
		finally {
			db.endTransaction();
		}
	}

	@Override
	public boolean saveBodies(List<NotificationBody> bodies, String noticeId, String filePath) {
		boolean result;
		// A null or empty body list, notice id or file path is rejected without opening the
		// database.
		if(bodies == null || bodies.isEmpty() || noticeId == null || noticeId.length() == 0 || filePath == null || filePath.length() == 0) {
			result = false;
		}
		else {
			SQLiteDatabase db = this.openWritableDatabase();
			db.beginTransaction();
			NoticeDao dao = new NoticeDao(db);
			try {
				// The file record is saved first, then each body in order; the first failed save
				// returns false and the rollback undoes the earlier saves.
				NoticeFile file = new NoticeFile(noticeId, filePath);
				if (!dao.saveFile(file)) {
					return false;
				}

				for(NotificationBody body : bodies) {
					NoticeBody noticeBody = new NoticeBody(body);
					if (!dao.saveBody(noticeBody)) {
						return false;
					}

				}

				db.setTransactionSuccessful();
				return true;
			} finally {
				db.endTransaction();
			}
		}

		return result;
	}

	@Override
	public boolean markAsRead(NotificationItem item, long userId) {
		boolean result = false;
		if(item != null) {
			// The item is marked READ in memory before its read state is stored in the database.
			item.setTracker(new ReadTracker(ReadStatus.READ));

			SQLiteDatabase db = this.openWritableDatabase();
			db.beginTransaction();
			NoticeDao dao = new NoticeDao(db);
			try {
				ReadState readState = new ReadState(item.getNoticeId(), userId);
				if (dao.saveReadState(readState)) {
					db.setTransactionSuccessful();
					return true;
				}
			} finally {
				db.endTransaction();
			}
		}

		// Reached with false when the item is null or saveReadState fails.
		return result;
	}

	protected SQLiteDatabase openReadableDatabase() {
		return this.dbHelper.getReadableDatabase();
	}

	@Override
	public List<NotificationItem> loadUnreadRecords(long time, long userId, String language) {
		SQLiteDatabase db = this.openReadableDatabase();
		db.beginTransaction();
		NoticeDao dao = new NoticeDao(db);
		try {
			// Uses the same local-seconds query as loadRecords, but keeps only unread notices.
			List<NoticeSummary> summaries = dao.getNotices(this.toLocalMillis(time) / 1000, language);
			ArrayList<NotificationItem> res = new ArrayList<NotificationItem>();
			if(summaries != null && !summaries.isEmpty()) {
				Iterator<NoticeSummary> it = summaries.iterator();
				do {
					if(!it.hasNext()) {
						break;
					}

					NoticeSummary summary = it.next();

					NotificationItem item = summary.toModel();
					// Only notices without a stored read state are unread.
					ReadState readState = dao.getReadState(item.getNoticeId(), userId);
					if(readState == null) {
						item.setTracker(new ReadTracker(ReadStatus.TO_BE_READ));
						res.add(item);
					}
				} while(true);
			}

			// Read notices are skipped, so the list can be empty even when notices exist.
			db.setTransactionSuccessful();
			return res;
		}
		finally {
			db.endTransaction();
		}
	}
}
