/*
 * Runs the Dropbox screens and tasks against a local server whose files live in a temporary
 * folder, so a test checks Dropbox's side by reading that folder. Sign-in is simulated by writing
 * a credential to shared preferences before the screen resumes, and client() builds a client with
 * the same token. Uploads and downloads run as AsyncTasks, so tests poll with waitFor, and
 * stopServer drains the task executor before the server goes away. The backup lives at
 * siri/bills.db under the served folder.
 */
package com.galbenex.billsmanagerfree.db.dropbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.galbenex.billsmanagerfree.DBAdapt;
import com.galbenex.billsmanagerfree.DirUploaderSync;
import com.galbenex.billsmanagerfree.R;
import com.galbenex.billsmanagerfree.Utils;
import com.galbenex.billsmanagerfree.db.dropbox.support.DropboxClientFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.dropbox.DropboxServer;

/** Dropbox backup and restore against the local stand-in for Dropbox's server. */
@RunWith(RobolectricTestRunner.class)
public class DropboxBackupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Root the server serves as the account's files; siri/bills.db under it is the remote backup.
	 */
	private File dropbox;
	private DropboxServer server;

	@Before
	public void startServer() throws Exception {
		dropbox = tmp.newFolder("dropbox");
		server = DropboxServer.start(dropbox);
	}

	@After
	public void stopServer() throws Exception {
		// Lets the last upload or download end here, so that its result can't reach the next test.
		for (int i = 0; i < 3; i++) {
			CountDownLatch idle = new CountDownLatch(1);
			// SERIAL_EXECUTOR runs one task at a time in order, so the latch opens only after
			// every task queued before it. The idle then runs their posted results, which may
			// queue more tasks, hence several rounds.
			AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
			idle.await(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop();
	}

	@Test
	public void screenAsksForSignInAndStaysOpenUntilItReturns() {
		ActivityController<DropBoxLogin> controller = Robolectric.buildActivity(DropBoxLogin.class).create().start().resume();
		DropBoxLogin screen = controller.get();
		assertEquals(AuthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Sign-in is still pending, so the screen must not close itself.
		assertFalse(screen.isFinishing());
		controller.pause(); // the sign-in screen is in front
		signIn(screen);
		// Resuming with a stored credential must keep the screen open.
		controller.resume();
		assertFalse(screen.isFinishing());
	}

	@Test
	public void backupPutsLiveDatabaseOnDropbox() throws Exception {
		liveDatabaseWithABill().close();
		DropBoxLogin screen = signedInScreen();
		// photo_button starts the backup upload.
		screen.findViewById(R.id.photo_button).performClick();
		File live = new File(Utils.getDBPath(screen, true));
		File backup = new File(dropbox, "siri/bills.db");
		// The upload runs in the background; checking for equal length keeps the comparison from
		// reading a partly written file.
		waitFor(() -> backup.exists() && backup.length() == live.length());
		assertArrayEquals(Files.readAllBytes(live.toPath()), Files.readAllBytes(backup.toPath()));
	}

	@Test
	public void restoreBringsBackupOverLiveDatabase() throws Exception {
		liveDatabaseWithABill().close();
		File live = new File(Utils.getDBPath(RuntimeEnvironment.getApplication(), true));
		new File(dropbox, "siri").mkdirs();
		Files.copy(live.toPath(), new File(dropbox, "siri/bills.db").toPath());
		// Deleting the live file makes bills() create a fresh database without the bill.
		live.delete();
		assertEquals(0, bills()); // a fresh live database, without the bill
		// roulette_button restores the backup over the live database.
		signedInScreen().findViewById(R.id.roulette_button).performClick();
		waitFor(() -> bills() == 1);
	}

	@Test
	public void dirUploaderSyncUploadsTheDatabaseFile() throws Exception {
		File dir = tmp.newFolder("sync");
		Files.write(new File(dir, "bills.db").toPath(), "sync copy".getBytes(StandardCharsets.UTF_8));
		// Uploads bills.db from the local folder into /siri/.
		new DirUploaderSync().uploadDir(RuntimeEnvironment.getApplication(), client(), "/siri/", dir.getPath() + "/");
		waitFor(() -> "sync copy".equals(read(new File(dropbox, "siri/bills.db"))));
	}

	@Test
	public void downloadFileAndUploadFileMoveTheirFiles() throws Exception {
		DropBoxLogin screen = signedInScreen();
		Files.write(new File(dropbox, "old.db").toPath(), "from dropbox".getBytes(StandardCharsets.UTF_8));
		File local = new File(tmp.getRoot(), "old.db");
		// Arguments are the local target path, then the remote name.
		new DownloadFile(screen, client(), local.getPath(), "old.db").execute();
		waitFor(() -> "from dropbox".equals(read(local)));

		File mine = tmp.newFile("mine.db");
		Files.write(mine.toPath(), "from the phone".getBytes(StandardCharsets.UTF_8));
		new UploadFile(screen, client(), "/siri/", mine).execute();
		// UploadFile finishes the screen when it is done, so that marks the end of the upload.
		waitFor(screen::isFinishing);
		assertEquals("from the phone", read(new File(dropbox, "siri/bills.db")));

		// A second upload replaces the backup that the first one left.
		DropBoxLogin again = signedInScreen();
		Files.write(mine.toPath(), "newer".getBytes(StandardCharsets.UTF_8));
		new UploadFile(again, client(), "/siri/", mine).execute();
		waitFor(again::isFinishing);
		assertEquals("newer", read(new File(dropbox, "siri/bills.db")));
	}

	/** Dropbox's sign-in stands in here: its credential is stored where DropboxActivity keeps it. */
	private void signIn(Context screen) {
		screen.getSharedPreferences("dropbox", Context.MODE_PRIVATE).edit()
				.putString("credential", new DbxCredential(server.accessToken()).toString()).commit();
	}

	private DropBoxLogin signedInScreen() {
		ActivityController<DropBoxLogin> controller = Robolectric.buildActivity(DropBoxLogin.class).create();
		// The credential is stored after create but before start and resume, so it is there when
		// the screen resumes.
		signIn(controller.get());
		return controller.start().resume().get();
	}

	private DbxClientV2 client() {
		// Uses the server's own token, the same one the stored credential carries.
		DropboxClientFactory.init(new DbxCredential(server.accessToken()));
		return DropboxClientFactory.getClient();
	}

	private static DBAdapt liveDatabaseWithABill() throws Exception {
		// Returns the database still open; callers close it.
		DBAdapt db = new DBAdapt(RuntimeEnvironment.getApplication());
		db.createDataBase();
		db.openDataBase();
		db.addBill("Expense", "Rent", "Home", "Rent", "cate1", "500.00", "2024-05-01", "UnPaid", "NILL", "stub", "NILL", "0");
		return db;
	}

	private static int bills() throws Exception {
		DBAdapt db = new DBAdapt(RuntimeEnvironment.getApplication());
		// createDataBase recreates a deleted file, which the restore test relies on for its start
		// with no bills.
		db.createDataBase();
		db.openDataBase();
		try (Cursor c = db.getAllBills()) {
			return c.getCount();
		} finally {
			db.close();
		}
	}

	private static String read(File f) throws Exception {
		// Null for a missing file, so the equals checks passed to waitFor stay false until the
		// file appears.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}

	/** Lets the AsyncTasks run: idles the main looper until done holds (10 s at most). */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls every 20 ms, idling the looper first so finished tasks can post their results.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
		}
		fail("timed out");
	}
}
