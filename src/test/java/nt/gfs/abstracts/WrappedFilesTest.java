/*
 * Checks the disk-backed wrappers. A tree written through AbstractOutputFolder is found again
 * through AbstractInputRoot and AbstractInputFolder, with null from lookups that miss or hit the
 * wrong kind of element. Wrapping a missing path, or a directory as a file, is refused with
 * IllegalArgumentException.
 */
package nt.gfs.abstracts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WrappedFilesTest {
	@TempDir
	File dir;

	@Test
	void outputWrappersWriteWhatInputWrappersFind() throws IOException {
		final AbstractOutputFolder out = AbstractOutputFolder.wrap(new File(dir, "out"));
		final AbstractOutputFolder sub = out.createNewFolder("sub");
		// The file object, not os, is the resource here, so the content must be readable once the
		// file is closed.
		try (AbstractOutputFile file = sub.createNewFile("a", "txt")) {
			final OutputStream os = file.getOutputStream();
			os.write("hello".getBytes(StandardCharsets.UTF_8));
		}
		out.createNewFolder("empty");
		// Both sub and the empty folder are listed; a folder with no children still counts.
		assertEquals(2, out.getFolderElements().size());

		final AbstractInputRoot root = AbstractInputRoot.wrap(new File(dir, "out"));
		try (InputStream in = root.getFile("sub/a.txt").getInputStream()) {
			assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertTrue(root.getFolder("empty").isFolder());
		// Asking for a folder as a file or a file as a folder gives null, as a missing name does.
		assertNull(root.getFile("sub"));
		assertNull(root.getFolder("sub/a.txt"));
		assertNull(root.getElement("missing"));

		final AbstractInputFolder folder = AbstractInputFolder.wrap(new File(dir, "out/sub"));
		assertEquals(1, folder.getElementsSize());
		// Both lookups find a.txt directly inside the wrapped sub folder, and its parent is that
		// folder.
		assertEquals("a.txt", folder.getByRelativePath("a.txt").getName());
		assertEquals("sub", folder.getElementWithName("a.txt").getParent().getName());
	}

	@Test
	void wrappingAMissingOrWrongPathFails() {
		assertThrows(IllegalArgumentException.class, () -> AbstractInputRoot.wrap(new File(dir, "missing")));
		assertThrows(IllegalArgumentException.class, () -> AbstractInputFolder.wrap(new File(dir, "missing")));
		assertThrows(IllegalArgumentException.class, () -> AbstractInputFile.wrap(dir));
	}
}
