package com.talvenix.frcl.game;

import java.security.Permission;

/**
 * Test helper: runs code that may call System.exit without ending the test's JVM.
 */
public class ExitTrap {
    /**
     * Returns the status System.exit was called with, or null when it wasn't called.
     */
    public static Integer run(Runnable action) {
        final Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ") trapped");
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            if (status[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
