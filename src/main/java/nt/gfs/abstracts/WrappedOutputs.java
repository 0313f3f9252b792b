/*
 * Adapts java.io.File to the output-tree interfaces. A folder creates its directory on
 * construction if it is missing, and records each file and folder made through it in creation
 * order, so getFolderElements shows that record rather than what is on disk. Each output file
 * opens its stream right away, so the file exists and is emptied as soon as it is created, and it
 * stays open until close.
 */
package nt.gfs.abstracts;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

final class WrappedOutputs {

	private WrappedOutputs() {
	}

	static final class JavaOutputFolder implements AbstractOutputFolder {
		private final File folder;
		private final String path;
		private final ArrayList<AbstractOutputElement> elements;

		public JavaOutputFolder(File file) {
			Objects.requireNonNull(file);
			if (file.exists() && !file.isDirectory())
				throw new IllegalArgumentException("Expected a folder path");
			this.folder = file;
			this.path = folder.getAbsolutePath() + '/';
			elements = new ArrayList<>();
			// mkdir creates only the last level of the path, so the parent directory has to exist
			// already.
			if (!folder.exists())
				folder.mkdir();
		}

		@Override
		public final AbstractOutputFile createNewFile(String name, String format) throws IOException {
			// The file name is name + '.' + format, so ("data", "bin") gives data.bin; opening the
			// stream here empties any existing file of that name.
			final JavaOutputFile file = new JavaOutputFile(new File(path + name + '.' + format));
			elements.add(file);
			return file;
		}

		@Override
		public final AbstractOutputFolder createNewFolder(String name) throws IOException {
			final JavaOutputFolder fold = new JavaOutputFolder(new File(path + name));
			elements.add(fold);
			return fold;
		}

		@Override
		public final Collection<AbstractOutputElement> getFolderElements() {
			return Collections.unmodifiableList(elements);
		}

		@Override
		public final String getName() {
			return folder.getName();
		}

		@Override
		public final boolean isFolder() {
			return true;
		}

	}

	private static final class JavaOutputFile implements AbstractOutputFile {
		private final File __file;
		private final BufferedOutputStream bos;

		private JavaOutputFile(File file) throws IOException {
			Objects.requireNonNull(file);
			if (file.exists() && !file.isFile())
				throw new IllegalArgumentException("Required a file path");
			this.__file = file;
			// Creating the stream throws an IOException when the file cannot be opened for
			// writing, so no wrapper is returned in that case.
			this.bos = new BufferedOutputStream(new FileOutputStream(__file));
		}

		@Override
		public final OutputStream getOutputStream() {
			return bos;
		}

		@Override
		public String getName() {
			return __file.getName();
		}

		@Override
		public final boolean isFolder() {
			return false;
		}

		@Override
		public void close() throws IOException {
			bos.close();
		}

	}

}
