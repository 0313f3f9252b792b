package nt.gfs.interf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;

import nt.gfs.GFSFile;
import nt.gfs.GFSOutput;

final class GFSE_Data {

	private GFSFile openedFile = null;

	private GFSE_Folder currentFolder = null;
	private GFSE_Folder rootFolder = null;

	public GFSE_Data() {
	}

	public final boolean isOpen() {
		// Open state depends only on rootFolder, which newCleanData also sets.
		return rootFolder != null;
	}

	public final void open(File file) throws IOException {
		openedFile = new GFSFile(file, 8192);
		// Reads the whole tree into memory at once; the current folder starts at the root.
		currentFolder = rootFolder = wrapFolder(null, openedFile.getRoot());
	}

	private GFSE_Folder wrapFolder(GFSE_Folder parent, GFSFile.GFSFolder baseFolder) throws IOException {
		final GFSE_Folder folder = new GFSE_Folder(parent, baseFolder.getName());
		for (GFSFile.GFSInnerElement e : baseFolder.iterable()) {
			switch (e.getType()) {
			case GFSFile.ELEMENT_TYPE_DIRECTORY:
				folder.addChild(wrapFolder(folder, e.toFolder()));
				break;
			case GFSFile.ELEMENT_TYPE_FILE:
				folder.addChild(new GFSE_File(folder, e.toFile()));
				break;
			// Any other type code clears all state before failing, so a half-read tree is never
			// left open.
			default:
				openedFile = null;
				currentFolder = null;
				rootFolder = null;
				throw new IOException("The file is corrupt");
			}
		}
		return folder;
	}

	// ----- Current folder operations ----- //

	public final void changeCurrentFolder(GFSE_Folder folder) {
		currentFolder = folder;
	}

	public final boolean backToParentFolder() {
		if (currentFolder.getParent() == null)
			return false;
		currentFolder = currentFolder.getParent();
		return true;
	}

	public final GFSE_Folder getCurrentFolder() {
		return currentFolder;
	}

	// -------------------------------------- //

	// ----- Write ----- //

	public final void write(File dest) throws IOException {
		// Writes to a sibling ".temp" file first, e.g. out.gfs becomes out.gfs.temp, so the
		// destination is replaced only after a complete write.
		final File tempDest = new File(dest.getAbsolutePath() + ".temp");
		final GFSOutput gfsdest = new GFSOutput(tempDest, 8192);
		try (gfsdest) {
			// The try closes the output, also after a failing write, before the catch removes the
			// temp file; a failing close also removes it.
			writeFolder(rootFolder, gfsdest.getRoot());
		} catch (IOException ex) {
			try {
				Files.delete(tempDest.toPath());
			} catch (IOException ex2) {
				ReportLog.createLog(ReportLog.ERROR_CODE_DELETEFILE, ex2);
			}
			ReportLog.createLog(ReportLog.ERROR_CODE_WRITING_FILE, ex, "Error during write file");
			throw ex;
		}
		// The old destination is removed before the rename; a failed delete is only logged, but
		// a failed rename throws and leaves the new data in the temp file.
		if (dest.exists())
			try {
				Files.delete(dest.toPath());
			} catch (IOException ex2) {
				ReportLog.createLog(ReportLog.ERROR_CODE_DELETEFILE, ex2);
			}
		if (!tempDest.renameTo(dest))
			throw new IOException("Could not replace " + dest + " with " + tempDest);
		// The loaded tree reads the replaced container by its old offsets, so it is read again
		// from the new one, down to the same current folder.
		if (openedFile != null && openedFile.getNativeFile().getAbsoluteFile().equals(dest.getAbsoluteFile())) {
			final ArrayDeque<Integer> path = new ArrayDeque<>();
			for (GFSE_Folder f = currentFolder; f.getParent() != null; f = f.getParent())
				path.push(Arrays.asList(f.getParent().getChildren()).indexOf(f));
			open(dest);
			for (int index : path)
				currentFolder = (GFSE_Folder) currentFolder.getChild(index);
		}
	}

	private void writeFolder(GFSE_Folder baseFolder, GFSOutput.GFSOutputFolder folder) throws IOException {
		for (GFSE_Element e : baseFolder) {
			if (e.isFolder()) {
				final GFSOutput.GFSOutputFolder fchild = folder.createNewFolder(e.getName());
				// Depth-first: each folder is created before its children are written.
				writeFolder((GFSE_Folder) e, fchild);
			} else
				folder.copyFile(e.getReference(), e.getName());
		}
	}

	// ----------------- //

	public final void newCleanData() {
		openedFile = null;
		currentFolder = null;
		rootFolder = null;
		// Starts a new empty tree with no backing file, rooted at "ROOT".
		currentFolder = rootFolder = new GFSE_Folder(null, "ROOT");
	}

}
