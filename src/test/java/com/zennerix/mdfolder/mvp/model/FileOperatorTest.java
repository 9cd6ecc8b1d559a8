/*
 * Exercises FileOperator on a real temporary tree holding src/a.txt and src/sub/b.txt. It checks
 * whole-tree copy, move and delete, and that an operation is refused when its target is the source
 * itself or lies inside it. The files hold distinct words, so reading a copy back shows which file
 * it came from.
 */
package com.zennerix.mdfolder.mvp.model;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileOperatorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final FileOperator operator = new FileOperator();
    private File src;

    @Before
    public void setUpTree() throws Exception {
        src = temp.newFolder("src");
        write(new File(src, "a.txt"), "alpha");
        // sub must exist before write, since Files.write does not create parent folders.
        new File(src, "sub").mkdir();
        write(new File(src, "sub/b.txt"), "beta");
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void folderTreesAreCopiedMovedAndDeletedWhole() throws Exception {
        File copy = new File(temp.getRoot(), "copy");
        assertTrue(operator.copyFolder(src.getPath(), copy.getPath()));
        assertEquals("alpha", read(new File(copy, "a.txt")));
        assertEquals("beta", read(new File(copy, "sub/b.txt")));
        // The copy must leave the source tree in place.
        assertTrue(new File(src, "sub/b.txt").isFile());

        File moved = new File(temp.getRoot(), "moved");
        assertTrue(operator.moveFolder(copy.getPath(), moved.getPath()));
        // After a move the old folder no longer exists at all.
        assertFalse(copy.exists());
        assertEquals("beta", read(new File(moved, "sub/b.txt")));

        assertTrue(operator.deleteFolder(moved.getPath()));
        assertFalse(moved.exists());
    }

    @Test
    public void copyingOrMovingOntoItselfOrIntoItselfIsRefusedAndKeepsTheSource() throws Exception {
        File a = new File(src, "a.txt");
        assertFalse(operator.copyFile(a.getPath(), a.getPath()));
        assertEquals("alpha", read(a));

        File inside = new File(src, "sub/src");
        // Copying or moving src into src/sub/src would put a folder inside its own tree, so both
        // calls must return false without creating it.
        assertFalse(operator.copyFolder(src.getPath(), inside.getPath()));
        assertFalse(operator.moveFolder(src.getPath(), inside.getPath()));
        assertFalse(inside.exists());
        // sub still holding only b.txt shows that nothing was partly written into it before the
        // refusal.
        assertArrayEquals(new String[]{"b.txt"}, new File(src, "sub").list());
    }
}
