/*
 * Checks GFSE_Data, a document of folders and disk-backed files. newDocument builds a tree on a
 * fresh root; the tests write it to a container, open it back, and move between the current and
 * parent folders. Other tests cover removal through clear, saving again over the container the
 * document was loaded from, a destination that cannot be replaced, and the text form of error
 * codes.
 */
package nt.gfs.interf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GFSEDataTest {
	@TempDir
	File dir;

	private File disk(String name, String text) throws IOException {
		final File file = new File(dir, name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	private static String text(GFSE_Element file) throws IOException {
		// The same helper reads files added from disk and files loaded from a container, always
		// through their reference.
		try (InputStream in = file.getReference().createInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** As the explorer builds it: docs/ holding c.txt, then b.bin, in the root. */
	private GFSE_Data newDocument() throws IOException {
		final GFSE_Data data = new GFSE_Data();
		// newCleanData gives the document the root folder that getCurrentFolder returns here.
		data.newCleanData();
		final GFSE_Folder root = data.getCurrentFolder();
		final GFSE_Folder docs = new GFSE_Folder(root, "docs");
		root.addChild(docs);
		docs.addChild(new GFSE_File(docs, disk("c.txt", "CCC")));
		root.addChild(new GFSE_File(root, disk("b.bin", "BBBB")));
		return data;
	}

	@Test
	void newDocumentIsSavedAndLoadedBack() throws IOException {
		final File gfs = new File(dir, "doc.gfs");
		newDocument().write(gfs);

		final GFSE_Data data = new GFSE_Data();
		data.open(gfs);
		final GFSE_Folder root = data.getCurrentFolder();
		assertEquals("ROOT", root.getName());
		assertEquals(2, root.getChildrenSize());
		assertEquals("BBBB", text(root.findElement("b.bin")));
		assertEquals(4, root.findElement("b.bin").length());
		// A successful write leaves no doc.gfs.temp behind, while a failed replace keeps it (see
		// failedReplaceOfTheDestinationIsReported).
		assertFalse(new File(dir, "doc.gfs.temp").exists());

		final GFSE_Folder docs = (GFSE_Folder) root.findElement("docs");
		data.changeCurrentFolder(docs);
		assertEquals("CCC", text(data.getCurrentFolder().findElement("c.txt")));
		// backToParentFolder reports true when it moves up, and false once the current folder is
		// the root.
		assertTrue(data.backToParentFolder());
		assertSame(root, data.getCurrentFolder());
		assertFalse(data.backToParentFolder());
	}

	@Test
	void deletedFileAndFolderAreGoneFromListingAndContainer() throws IOException {
		final GFSE_Data data = newDocument();
		final GFSE_Folder root = data.getCurrentFolder();
		root.addChild(new GFSE_File(root, disk("d.txt", "DD")));
		// clear removes an element from its parent's listing. Of the three root children only
		// d.txt is left, and docs goes together with its c.txt.
		root.findElement("b.bin").clear();
		root.findElement("docs").clear();
		assertEquals(1, root.getChildrenSize());

		final File gfs = new File(dir, "deleted.gfs");
		data.write(gfs);
		data.open(gfs);
		assertEquals(1, data.getCurrentFolder().getChildrenSize());
		assertEquals("DD", text(data.getCurrentFolder().findElement("d.txt")));
	}

	@Test
	void savingOverTheLoadedContainerKeepsItsFiles() throws IOException {
		final GFSE_Data data = new GFSE_Data();
		data.newCleanData();
		final GFSE_Folder root = data.getCurrentFolder();
		root.addChild(new GFSE_Folder(root, "A"));
		root.addChild(new GFSE_File(root, disk("q.txt", "QQQQQ")));
		final File gfs = new File(dir, "same.gfs");
		data.write(gfs);

		// After open, q.txt is read from same.gfs itself, the very file the next write replaces.
		data.open(gfs);
		data.changeCurrentFolder((GFSE_Folder) data.getCurrentFolder().findElement("A"));
		final GFSE_Folder a = data.getCurrentFolder();
		a.addChild(new GFSE_File(a, disk("p.txt", "PPPPPPPPPP")));
		// Writing over the source file must keep q.txt's content, and the current folder stays A.
		data.write(gfs);

		assertEquals("A", data.getCurrentFolder().getName());
		assertEquals("PPPPPPPPPP", text(data.getCurrentFolder().findElement("p.txt")));
		assertTrue(data.backToParentFolder());
		assertEquals("QQQQQ", text(data.getCurrentFolder().findElement("q.txt")));

		// p.txt lives under A, so a root lookup finds only q.txt. Writing gfs again, and other
		// twice, must each leave q.txt readable.
		data.write(gfs);
		final File other = new File(dir, "other.gfs");
		data.write(other);
		data.write(other);
		for (File file : new File[] {gfs, other}) {
			final GFSE_Data reloaded = new GFSE_Data();
			reloaded.open(file);
			assertEquals("QQQQQ", text(reloaded.getCurrentFolder().findElement("q.txt")));
			assertNull(reloaded.getCurrentFolder().findElement("p.txt"));
		}
	}

	@Test
	void failedReplaceOfTheDestinationIsReported() throws IOException {
		final File folder = new File(dir, "folder.gfs");
		assertTrue(folder.mkdir());
		disk("folder.gfs/keep.txt", "K");
		// A non-empty directory at the destination cannot be replaced, so write throws IOException
		// and the written data stays in folder.gfs.temp.
		assertThrows(IOException.class, () -> newDocument().write(folder));
		assertTrue(new File(dir, "folder.gfs.temp").exists());
	}

	@Test
	void errorCodesAreEightHexDigits() {
		// The value is printed after 0x as eight upper-case hex digits, padded with leading zeros:
		// six digits here become 00D357B2.
		assertEquals("0x00D357B2", ReportLog.encodeCode(0xd357b2));
	}
}
