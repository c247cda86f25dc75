/*
 * Checks two MainActivity behaviours. clearCache's return codes are 0 when the tree was deleted, 1
 * when the path is missing and 2 when deletion fails. Logger2 appends lines to JavaLog.log in the
 * cache directory, and a new activity start truncates that file.
 */
package com.talvenix.frcl.game;

import static org.junit.Assert.*;

import com.telvotec.x3dgame.lib.Logger2;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageLogTest {

    private final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void clearCacheRemovesTreeAndReportsMissingPathAndFailure() throws Exception {
        File dir = new File(a.getCacheDir(), "res/sub");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "b.bin").toPath(), new byte[]{1});
        // One file sits in a nested folder and one in its parent, so the whole tree has to be
        // removed recursively.
        Files.write(new File(dir.getParentFile(), "a.bin").toPath(), new byte[]{2});
        assertEquals(0, a.clearCache(dir.getParent()));
        assertFalse(dir.getParentFile().exists());
        assertEquals(1, a.clearCache(dir.getParent()));

        File locked = new File(a.getCacheDir(), "locked.bin");
        Files.write(locked.toPath(), new byte[]{3});
        SecurityManager previous = System.getSecurityManager();
        // checkPermission does nothing, so setting and restoring the manager is allowed; only
        // deleting the locked file is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkDelete(String file) {
                if (file.equals(locked.getPath())) throw new SecurityException("no delete");
            }
        });
        try {
            assertEquals(2, a.clearCache(locked.getPath()));
        } finally {
            System.setSecurityManager(previous);
        }
        // A failed delete (code 2) leaves the file in place.
        assertTrue(locked.exists());
    }

    @Test
    public void logLinesAreAppendedInOrderAndNewStartBeginsFreshFile() throws Exception {
        File log = new File(a.getCacheDir(), "JavaLog.log");
        Logger2.error("T", "first");
        Logger2.info("T", "second");
        List<String> lines = lines(log);
        // Only the last two lines are compared, because activity setup may have logged earlier
        // lines. Each line has the form Log(level letter)[tag] message.
        assertEquals(List.of("Log(E)[T] first", "Log(I)[T] second"), lines.subList(lines.size() - 2, lines.size()));
        Robolectric.buildActivity(MainActivity.class).setup();
        Logger2.warn("T", "third");
        // A new activity start begins a fresh log, so only the line written after it remains.
        assertEquals(List.of("Log(W)[T] third"), lines(log));
    }

    private static List<String> lines(File f) throws Exception {
        List<String> out = new ArrayList<>();
        // Blank lines are skipped so that line separators do not affect the comparison.
        for (String l : Files.readAllLines(f.toPath())) if (!l.isEmpty()) out.add(l);
        return out;
    }
}
