/*
 * Writes content to a file at a full path: a Bitmap re-encoded as PNG, or a raw resource copied
 * either as bytes or line by line. Each method creates missing parent directories and the file,
 * then opens a FileOutputStream, which truncates any existing content. The stored Context is used
 * only to open raw resources.
 */
package com.b5m.utility;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class B5MRAWHelper {
	private Context context=null;

	public B5MRAWHelper(Context context) {// 构造函数
		this.context = context;
	}

	/**
	 * 将Bitmap以PNG格式输出到指定位置
	 * 
	 * @param bitmap
	 * @param desfilename
	 *            目标文件的名称（包括完整路径）， 如果目标文件存在，会被自动覆盖
	 * @throws IOException
	 */
	public File output(Bitmap bitmap, String desfilename)
			throws IOException {
		File dfile = new File(desfilename);
		// Only absent files are created here; an existing file is overwritten when the stream
		// opens it.
		if (!dfile.exists()) {
			if (!dfile.getParentFile().exists()) {
				dfile.getParentFile().mkdirs();
			}
			dfile.createNewFile();
		}
		// Bitmap 转 byte[]
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect; the whole encoded image is held in
		// memory before writing.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] buffer = baos.toByteArray();

		FileOutputStream fos = new FileOutputStream(dfile);
		try {
			fos.write(buffer);
			fos.flush();
		} finally {
			fos.close();
		}
		return dfile;
	}

	/**
	 * 将raw文件输出到指定位置
	 * 
	 * @param id
	 * @param desfilename
	 *            目标文件的名称（包括完整路径）， 如果目标文件存在，会被自动覆盖
	 * @throws IOException
	 */
	public void output(int id, String desfilename) throws IOException {

		InputStream ins = context.getResources().openRawResource(id);
		File dfile = new File(desfilename);
		if (!dfile.exists()) {
			if (!dfile.getParentFile().exists()) {
				dfile.getParentFile().mkdirs();
			}
			dfile.createNewFile();
		}
		// ins代表名称为id的RAW文件,现在将它写入到一个名称为desfilename的文件中去
		FileOutputStream fos = new FileOutputStream(dfile);
		int readedbyte = 0;
		byte[] buffer = new byte[8192];

		try {
			// read returns the count it filled, so the last chunk is shorter: 20000 bytes go out
			// as 8192, 8192 and 3616.
			while ((readedbyte = ins.read(buffer)) != -1) {
				fos.write(buffer, 0, readedbyte);
			}
			fos.flush();
		} finally {
			ins.close();
			fos.close();
		}
	}

	/**
	 * 以逐行的方式将raw文件输出到指定位置
	 * 
	 * @param id
	 * @param desfilename
	 *            目标文件的名称（包括完整路径）， 如果目标文件存在，会被自动覆盖
	 * @throws IOException
	 */
	public void outputByBuffer(int id, String desfilename) throws IOException {

		InputStream ins = context.getResources().openRawResource(id);
		// The reader decodes with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(ins));

		File dfile = new File(desfilename);
		if (!dfile.exists()) {
			if (!dfile.getParentFile().exists()) {
				dfile.getParentFile().mkdirs();
			}
			dfile.createNewFile();
		}
		// ins代表名称为id的RAW文件,现在将它写入到一个名称为desfilename的文件中去
		FileOutputStream fos = new FileOutputStream(dfile);
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));

		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				// Every line, the last included, gets CRLF whatever its original ending: "a\nb" is
				// written as "a\r\nb\r\n".
				line = line + "\r\n";
				bw.write(line);
			}
			bw.flush();
		} finally {
			// Closing br closes ins, and closing bw closes fos.
			br.close();
			bw.close();
		}
	}
}
