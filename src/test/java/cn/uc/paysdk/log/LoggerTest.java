/*
 * Exercises the pay log. Records go to a debug or an error file in a folder under the app's files
 * directory. LogFileManager removes the files a filter accepts and trims the folder down to
 * LogConfig's maximum count. Both tests use the folder that logDir names, which matches the name
 * passed to Logger.init and setLogFolderName.
 */
package cn.uc.paysdk.log;

import static org.junit.Assert.*;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.impl.AgeFileFilter;
import cn.uc.paysdk.log.impl.NameFileFilter;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    File logDir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "game7");
    }

    @Test
    public void recordsWrittenToTheirFilesOnceInitialised() throws Exception {
        CommonVars.context = RuntimeEnvironment.getApplication();
        Logger.setInstance(new Logger());
        // Log tasks run on the calling thread, so each write has finished before the files are
        // read below.
        Logger.setLogExecutor(Runnable::run);
        // This record is logged before init, yet the assertions expect it in the debug file
        // afterwards, so early records are kept.
        Logger.e("Pay", "charge", "order 42 refused", "m");
        Logger.init("game7");
        Logger.d("Pay", "charge", "");          // empty debug content is dropped
        Logger.logMark("Pay", "notify", "bill failed", true, "m");
        Logger config = Logger.instance;
        String debug = new String(Files.readAllBytes(new File(logDir(), config.logContext.getConfig().getDebugFileName()).toPath()), "UTF-8");
        String error = new String(Files.readAllBytes(new File(logDir(), config.logContext.getConfig().getErrorFileName()).toPath()), "UTF-8");
        assertTrue(debug.contains("order 42 refused"));
        // The debug file holds one line, because the empty debug record adds nothing and the
        // marked record does not land there.
        assertEquals(1, debug.split("\n").length);
        assertTrue(error.contains("bill failed"));
    }

    @Test
    public void filtersAndTrimmingKeepTheNewestLogs() throws Exception {
        File dir = logDir();
        dir.mkdirs();
        long day = 24L * 3600 * 1000;
        String[] names = {"paylog_20261201_debug.log", "paylog_20261203_debug.log", "paylog_20261202_error.log", "stray.txt"};
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            Files.write(f.toPath(), new byte[]{1});
            // Only names[1] is fresh; the other three files are set three days back.
            f.setLastModified(System.currentTimeMillis() - (i == 1 ? 0 : 3 * day));
        }
        Date now = new Date();
        // NameFileFilter accepts the file that lacks the prefix, which is how the stray file is
        // chosen for deletion.
        assertTrue(new NameFileFilter(now, "paylog").accept(new File(dir, "stray.txt")));
        assertFalse(new NameFileFilter(now, "paylog").accept(new File(dir, names[0])));
        // With 0 as the second argument, the three-day-old file is accepted and the fresh one is
        // not.
        assertTrue(new AgeFileFilter(now, 0).accept(new File(dir, names[0])));
        assertFalse(new AgeFileFilter(now, 0).accept(new File(dir, names[1])));

        LogContext ctx = LogContext.getInstance();
        CommonVars.context = RuntimeEnvironment.getApplication();
        ctx.setSystemProxy(new Logger.DefaultSystemInfoProvider());
        ctx.setLogFolderName("game7");
        LogConfig config = new LogConfig(CommonVars.context);
        // After stray.txt is deleted, three paylog files remain, so trimming to 2 removes one:
        // names[0], whose name carries the earliest day.
        config.maxLogFiles = 2;
        ctx.setLogConfig(config);
        LogFileManager.deleteLogFiles(ctx, new NameFileFilter(now, "paylog"));
        LogFileManager.trimOldLogs(ctx);
        String[] left = dir.list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"paylog_20261202_error.log", "paylog_20261203_debug.log"}, left);
    }
}
