/*
 * Wraps an upload's input stream and, on every read that returns data, adds the bytes read to a
 * running total and passes that total and the file to the listener.
 */
package cn.meltazo.h4.ftp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传时统计已读出的字节数，通过监听器报告上传进度
 */
public class ProgressInputStream extends InputStream {

	private InputStream inputStream;
	private FTP.UploadProgressListener listener;
	private File localFile;
	/**
	 * Cumulative bytes read so far and never reset: reads of 4096 then 1000 bytes report 4096,
	 * then 5096.
	 */
	private long progress = 0;

	public ProgressInputStream(InputStream inputStream, FTP.UploadProgressListener listener, File localFile) {
		this.inputStream = inputStream;
		this.listener = listener;
		this.localFile = localFile;
	}

	@Override
	public int read() throws IOException {
		int b = inputStream.read();
		if (b != -1) {
			report(1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count = inputStream.read(b, off, len);
		// Only positive counts are reported, so end of stream (-1) and empty reads send no update.
		if (count > 0) {
			report(count);
		}
		return count;
	}

	private void report(int count) {
		progress += count;
		listener.onUploadProgress("ftp文件正在上传", progress, localFile);
	}

	@Override
	public int available() throws IOException {
		return inputStream.available();
	}

	@Override
	public void close() throws IOException {
		inputStream.close();
	}
}
