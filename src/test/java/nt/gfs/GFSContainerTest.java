/*
 * Checks the GFS container round trip. writeSample builds a small container through GFSOutput, and
 * the tests reopen it through GFSFile to check paths, contents, lookups and the byte layout of one
 * table entry. The remaining tests cover four things: the writer's one-open-file rule and its
 * refusal after close, rejection of foreign or truncated files, an empty container, and
 * AbstractFileReference over disk files and container entries. They also check the chain of size
 * reports the progress listener receives. Each test gets a fresh JUnit temporary directory.
 */
package nt.gfs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GFSContainerTest {
	@TempDir
	File dir;

	/**
	 * Byte i is i*7+seed cut to 8 bits. Seed 1 gives 1, 8, 15, and so on; at i=36 the value is 253
	 * and at i=37 it wraps to 4. Different seeds give different contents for equal lengths, so
	 * mixed-up entries show in the comparison.
	 */
	private static byte[] bytes(int n, int seed) {
		final byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (i * 7 + seed);
		return b;
	}

	/**
	 * Try-with-resources on an existing variable closes each stream after its bytes are read, even
	 * when reading throws.
	 */
	private static byte[] read(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}

	/** docs/a.txt (100 bytes, streamed) and b.bin (50 bytes, copied from disk), through a 16-byte buffer. */
	private File writeSample() throws IOException {
		final File disk = new File(dir, "b.bin");
		Files.write(disk.toPath(), bytes(50, 3));
		final File gfs = new File(dir, "sample.gfs");
		// The 16-byte buffer is smaller than either payload, so the 100 streamed bytes and the 50
		// copied bytes both pass through several fills.
		try (GFSOutput out = new GFSOutput(gfs, 16)) {
			final GFSOutput.GFSOutputFolder docs = out.createNewFolder("docs");
			final GFSOutput.GFSOutputFile a = docs.createNewFile("a", "txt");
			// a's stream is closed before copyFile, keeping to the one-open-file rule checked in
			// writerRefusesASecondOpenFileAndWritesAfterClose.
			try (OutputStream os = a.getOutputStream()) {
				os.write(bytes(100, 1));
			}
			out.getRoot().copyFile(disk);
		}
		return gfs;
	}

	@Test
	void writtenTreeIsReadBack() throws IOException {
		final GFSFile in = new GFSFile(writeSample(), 8192);

		final GFSFile.GFSInputFile a = in.getFile("docs/a.txt");
		// getFile takes paths relative to the root, while getAbsolutePath starts with the root's
		// own name, ROOT.
		assertEquals("ROOT/docs/a.txt", a.getAbsolutePath());
		assertArrayEquals(bytes(100, 1), read(a.getInputStream()));
		// The int argument of getInputStream must not change the bytes returned; here 4 is far
		// below the 50-byte entry.
		assertArrayEquals(bytes(50, 3), read(in.getFile("b.bin").getInputStream(4)));
		// The root holds docs and b.bin (2), and docs holds only a.txt (1), so folders count as
		// elements.
		assertEquals(1, in.getFolder("docs").getElementsSize());
		assertFalse(in.getElement("b.bin").isFolder());
		assertEquals(2, in.getRoot().getElementsSize());

		// Failed lookups return null rather than throwing. This covers a missing name, a folder
		// asked for as a file or the reverse, and a path that descends through a file.
		assertNull(in.getFile("docs/missing.txt"));
		assertNull(in.getFile("docs"));
		assertNull(in.getFolder("b.bin"));
		assertNull(in.getElement("b.bin/a.txt"));
		// A folder has no content stream, so this throws IOException instead of returning null.
		assertThrows(IOException.class, () -> in.getFolder("docs").getInputStream());

		// A table entry is read whole from a stream that hands over one byte per read.
		final byte[] entry = new byte[26];
		// A file entry with offset 300, length 100 and name a.txt fits in 26 bytes, written from
		// index 0.
		new GFS_Element(GFSFile.ELEMENT_TYPE_FILE, 300, 100, "a.txt").writeInto(entry, 0);
		// Capping len at 1 makes readFrom loop until the whole entry has arrived, because a single
		// read call may return fewer bytes than asked.
		final GFS_Element info = GFS_Element.readFrom(new DataInputStream(new ByteArrayInputStream(entry) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {return super.read(b, off, Math.min(len, 1));}
		}), new byte[8]);
		assertEquals(300, info.offset);
		assertEquals(100, info.length);
		assertEquals("a.txt", info.toStringName());
	}

	@Test
	void writerRefusesASecondOpenFileAndWritesAfterClose() throws IOException {
		final GFSOutput out = new GFSOutput(new File(dir, "rules.gfs"), 64);
		final OutputStream os = out.createNewFile("a", "txt").getOutputStream();
		// While a's stream is still open, a second file cannot be started.
		assertThrows(IOException.class, () -> out.createNewFile("b", "txt"));
		os.write(1);
		// The container closes even though os was never closed. After that, both the stale stream
		// and the container refuse further writes.
		out.close();
		assertThrows(IOException.class, () -> os.write(2));
		assertThrows(IOException.class, () -> out.createNewFolder("x"));
	}

	@Test
	void foreignOrTruncatedFilesAreCorrupt() throws IOException {
		// Two foreign files are tried: a 3-byte one, and a longer one with no container format.
		// Each must be refused with IOException.
		final File shortText = new File(dir, "short.txt");
		Files.writeString(shortText.toPath(), "hi!");
		assertThrows(IOException.class, () -> new GFSFile(shortText, 8192));

		final File longText = new File(dir, "long.txt");
		Files.writeString(longText.toPath(), "this is plain text, not a container");
		assertThrows(IOException.class, () -> new GFSFile(longText, 8192));

		final File gfs = writeSample();
		final File cut = new File(dir, "cut.gfs");
		final byte[] all = Files.readAllBytes(gfs.toPath());
		// A valid container missing its last 10 bytes must already fail when opened.
		Files.write(cut.toPath(), Arrays.copyOf(all, all.length - 10));
		assertThrows(IOException.class, () -> new GFSFile(cut, 8192));
	}

	@Test
	void emptyContainerOpensAsEmptyRoot() throws IOException {
		// Written over a larger container, which GFSOutput empties first.
		final File gfs = writeSample();
		// Closing at once, with no elements written, still yields a readable container whose root
		// is empty.
		new GFSOutput(gfs, 8192).close();
		assertEquals(0, new GFSFile(gfs, 8192).getRoot().getElementsSize());
	}

	@Test
	void fileReferencesOverDiskAndContainer() throws IOException {
		final GFSFile in = new GFSFile(writeSample(), 8192);
		// wrap takes a disk file and warp takes a container entry; both answer name, length and
		// content the same way.
		final AbstractFileReference disk = AbstractFileReference.wrap(new File(dir, "b.bin"));
		final AbstractFileReference entry = AbstractFileReference.warp(in.getFile("docs/a.txt"));

		assertEquals("b.bin", disk.getName());
		assertEquals(50, disk.length());
		assertArrayEquals(bytes(50, 3), read(disk.createInputStream()));
		assertEquals("a.txt", entry.getName());
		assertEquals(100, entry.length());
		assertArrayEquals(bytes(100, 1), read(entry.createInputStream()));

		// wrap refuses both a path that does not exist and a directory.
		assertThrows(IllegalArgumentException.class, () -> AbstractFileReference.wrap(new File(dir, "none")));
		assertThrows(IllegalArgumentException.class, () -> AbstractFileReference.wrap(dir));
	}

	@Test
	void listenerFollowsTheWrite() throws IOException {
		final File disk = new File(dir, "c.bin");
		Files.write(disk.toPath(), bytes(40, 5));
		final File gfs = new File(dir, "listened.gfs");
		final List<long[]> calls = new ArrayList<>();

		try (GFSOutput out = new GFSOutput(gfs, 16)) {
			// Each report is stored as old size, current size, max size, current object count and
			// max object count, read below as indexes 0 to 4.
			out.setListener(s -> calls.add(new long[] {s.getOldSize(), s.getCurrentSize(), s.getMaxSize(),
					s.getCurrentObjectsCount(), s.getMaxObjectsCount()}));
			final GFSOutput.GFSOutputFolder docs = out.createNewFolder("docs");
			try (OutputStream os = docs.createNewFile("a", "txt").getOutputStream()) {
				os.write(bytes(30, 1));
			}
			docs.copyFile(disk);
		}

		assertTrue(calls.size() > 3);
		// Reports must chain: each old size equals the previous current size, the size grows with
		// every report, and the current size never passes the max.
		for (int i = 1; i < calls.size(); i++) {
			assertEquals(calls.get(i - 1)[1], calls.get(i)[0]);
			assertTrue(calls.get(i)[1] > calls.get(i)[0]);
			assertTrue(calls.get(i)[2] >= calls.get(i)[1]);
		}
		// The last report equals the finished file's length for both current and max size, and
		// counts 3 objects, matching docs, a.txt and c.bin.
		final long[] last = calls.get(calls.size() - 1);
		assertEquals(gfs.length(), last[1]);
		assertEquals(gfs.length(), last[2]);
		assertEquals(3, last[3]);
		assertEquals(3, last[4]);
	}
}
