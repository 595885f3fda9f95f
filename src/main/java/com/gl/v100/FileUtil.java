/*
 * Creates an empty file at a path, making missing parent directories first.
 */
package com.gl.v100;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具。
 */
public class FileUtil {

	/**
	 * 建好缺少的上级目录，再新建一个空文件（已有的旧文件先删除），返回该文件。
	 */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		// A bare file name has a null parent; a failed mkdirs throws.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("无法创建目录 " + parent);
		}
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		return file;
	}
}
