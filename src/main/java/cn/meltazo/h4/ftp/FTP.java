/*
 * Uploads, downloads and deletes files on an FTP server through one shared FTPClient. Every public
 * operation follows the same order: openConnect connects, logs in and sets passive binary mode,
 * the work runs, and closeConnect logs out and disconnects. If a transfer throws an IOException,
 * the code disconnects directly and rethrows it instead. Progress and outcome go to a
 * per-operation listener as Chinese step strings, together with a size or percent and a File where
 * one applies. The client is a single field reused by every call, so operations on one FTP
 * instance must not overlap.
 */
package cn.meltazo.h4.ftp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * 功能：使用ftp进行文件的上传，下载，删除操作
 */
public class FTP {
	/**
	 * Created once in the constructor and reconnected by each operation through openConnect.
	 */
	private FTPClient ftpClient;
	// ftp参数
	private String hostName = "ftp.vendor.example";
	/**
	 * Used only when the system property "meltazo.ftp.port" is missing or not an integer, since
	 * Integer.getInteger falls back to it.
	 */
	private int serverPort = 21;
	private String userName = "ftpuser";
	private String password = "FTP_PASSWORD";

	public FTP() {
		ftpClient = new FTPClient();
	}

	/**
	 * ************************************************************************************************************************
	 * 上传操作
	 * *************************************************************************
	 * ***************************************************
	 */
	// 上传进展回调接口
	public interface UploadProgressListener {
		/**
		 * The calls made in this class pass 0 for the size, and pass a null file for the connect
		 * and disconnect steps.
		 */
		public void onUploadProgress(String currentStep, long uploadSize, File file);
	}

	/**
	 * 传单个文件
	 *
	 * @param singleFile       上传的文件 *
	 * @param remotePath       文件上传到远程服务器上的路径
	 * @param uploadProgressListener 监听器
	 */
	public void uploadSingleFile(File singleFile, String remotePath, UploadProgressListener uploadProgressListener) throws IOException {
		// 上传之前初始化
		if (!this.uploadBeforeOperate(remotePath, uploadProgressListener)) return;
		// The connection is closed only on this path. If uploadingSingle throws, it has already
		// disconnected, and the exception skips uploadAfterOperate.
		if (this.uploadingSingle(singleFile, uploadProgressListener)) {
			uploadProgressListener.onUploadProgress("ftp文件上传成功", 0, singleFile);
		} else {
			uploadProgressListener.onUploadProgress("ftp文件上传失败", 0, singleFile);
		}
		// 上传完成之后关闭连接
		this.uploadAfterOperate(uploadProgressListener);
	}

	/**
	 * 上传多个文件
	 *
	 * @param fileList         上传的文件列表 * @param remotePath
	 *                         文件上传到远程服务器上的路径 *
	 *                         @param uploadProgressListener 监听器
	 */
	public void uploadMultiFile(LinkedList<File> fileList, String remotePath, UploadProgressListener uploadProgressListener) throws IOException {
		// 上传之前初始化
		if (!this.uploadBeforeOperate(remotePath, uploadProgressListener)) return;
		// One connection serves the whole list, and an empty list only connects and disconnects. A
		// refused store is reported and the loop goes on, but an IOException ends it and the
		// remaining files are not sent.
		for (File file : fileList) {
			if (this.uploadingSingle(file, uploadProgressListener)) {
				uploadProgressListener.onUploadProgress("ftp文件上传成功", 0, file);
			} else {
				uploadProgressListener.onUploadProgress("ftp文件上传失败", 0, file);
			}
		}
		// 上传完成之后关闭连接
		this.uploadAfterOperate(uploadProgressListener);
	}

	/**
	 * 具体上传一个单文件
	 *
	 * @param localFile        上传的文件 *
	 * @param uploadProgressListener 监听器
	 */
	private boolean uploadingSingle(File localFile, UploadProgressListener uploadProgressListener) throws IOException {
		// The file is stored under its own name in the working directory set by
		// uploadBeforeOperate. ProgressInputStream receives the listener and the file with the
		// stream it reads.
		BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(localFile));
		ProgressInputStream progressInput = new ProgressInputStream(inStream, uploadProgressListener, localFile);
		boolean flag;
		try {
			// storeFile returns false when the server refuses, and throws only on I/O errors;
			// those errors are turned into a disconnect and rethrown here.
			flag = ftpClient.storeFile(localFile.getName(), progressInput);
		} catch (IOException e) {
			inStream.close();
			ftpClient.disconnect();
			throw e;
		}
		inStream.close();
		return flag;
	}

	// 上传文件之前初始化相关参数
	private boolean uploadBeforeOperate(String remotePath, UploadProgressListener uploadProgressListener) throws IOException {
		// open the connection
		try {
			// On a failed connect the listener is told and false is returned, so callers skip both
			// the transfer and the closing step.
			openConnect();
			uploadProgressListener.onUploadProgress("ftp连接成功", 0, null);
		} catch (IOException e) {
			e.printStackTrace();
			uploadProgressListener.onUploadProgress("ftp连接失败", 0, null);
			return false;
		}
		// set the transfer mode to stream
		this.ftpClient.setFileTransferMode(FTPClient.STREAM_TRANSFER_MODE);

		// change the remote directory
		this.ftpClient.makeDirectory(remotePath);
		// Neither result is checked, so a directory that already exists does not stop the upload.
		// If the change fails, files go to the current working directory.
		this.ftpClient.changeWorkingDirectory(remotePath);
		return true;
	}

	// 上传完成之后关闭连接
	private void uploadAfterOperate(UploadProgressListener uploadProgressListener) throws IOException {
		this.closeConnect();
		uploadProgressListener.onUploadProgress("ftp断开连接", 0, null);
	}

	/**
	 * ****************************************************************************************************************
	 * 下载操作
	 * *****************************************************************************
	 * ********************************************
	 */
	// 下载进展回调接口
	public interface DownLoadProgressListener {
		public void onDownLoadProgress(String currentPercent, long downLength, File file);
	}

	/**
	 * 下载单个文件
	 *
	 * @param remotePath          服务器的文件路径
	 * @param localDirPath        保存到本地的目录路径
	 * @param downloadPrgrsLsn    监听器
	 */
	public void downloadSingleFile(String remotePath, String localDirPath, String fileName, DownLoadProgressListener downloadPrgrsLsn) throws Exception {
		//打开连接
		try {
			this.openConnect();
			downloadPrgrsLsn.onDownLoadProgress("ftp连接成功", 0, null);
		} catch (IOException e) {
			e.printStackTrace();
			downloadPrgrsLsn.onDownLoadProgress("ftp连接失败", 0, null);
			return;
		}
		// A listing of the file path acts as the existence check and supplies the size from its
		// first entry. An empty result reports a missing file and closes the connection.
		FTPFile[] files = this.ftpClient.listFiles(remotePath);
		if (files.length == 0) {
			downloadPrgrsLsn.onDownLoadProgress("ftp上文件不存在", 0, null);
			this.closeConnect();
			return;
		}

		//若不存在保存下载的文件的目录，就创建
		File downloadPath = new File(localDirPath);
		if (!downloadPath.exists()) {
			downloadPath.mkdirs();
		}
		// Directory and name are joined without a separator, so localDirPath must end with one:
		// "dl/" plus "a.apk" gives "dl/a.apk".
		String localPath = localDirPath + fileName;
		long fileSize = files[0].getSize();
		//进度方便查询
		long step = fileSize / 100;
		File localFile = new File(localPath);
		long process = 0;
		long localSize = 0;
		// A local file smaller than the remote one is kept, and the download resumes at its
		// length. One as large or larger is deleted and the download restarts from 0. For example,
		// with remote 1000 and local 400 the restart offset is 400, and after the remaining 600
		// bytes process reaches 1000, which is 100 percent.
		if (localFile.exists()) {
			localSize = localFile.length();
			if (localSize < fileSize) {
				process = localSize;
			} else {
				File file = new File(localPath);
				file.delete();
				localSize = 0;
			}
		}

		// Append mode puts the resumed bytes after the kept part; after a delete it simply creates
		// a new file.
		OutputStream out = new FileOutputStream(localFile, true);

		this.ftpClient.setRestartOffset(localSize);
		//获取要下载文件的流
		InputStream input = this.ftpClient.retrieveFileStream(remotePath);
		// retrieveFileStream returns null when the server refuses the transfer. That path closes
		// the local file and the connection and does not throw.
		if (input == null) {
			out.close();
			downloadPrgrsLsn.onDownLoadProgress("ftp文件下载失败", 0, null);
			this.closeConnect();
			downloadPrgrsLsn.onDownLoadProgress("ftp断开连接", 0, null);
			return;
		}

		//更新进度百分比
		byte[] b = new byte[1024];
		int count;
		long percent = 0;
		long currentStep = 0;
		//每次读出1024byte的数据，将总量关联到100
		try {
			while ((count = input.read(b)) != -1) {
				out.write(b, 0, count);
				process = process + count;
				// 小于100字节的文件一次即读完
				currentStep = step == 0 ? 100 : process / step;
				// The listener is told only when the percent changes, not on every 1024-byte read.
				if (currentStep != percent) {
					percent = currentStep;
					if (percent % 1 == 0)
						downloadPrgrsLsn.onDownLoadProgress("ftp文件正在下载", percent, null);
				}
			}
		} catch (IOException e) {
			out.close();
			input.close();
			ftpClient.disconnect();
			throw e;
		}

		out.close();
		input.close();
		System.out.println("关闭流");
		// Once the stream from retrieveFileStream is closed, completePendingCommand reads the
		// server's final reply, and its result decides success. Only a success passes the local
		// File to the listener.
		if (this.ftpClient.completePendingCommand()) {
			downloadPrgrsLsn.onDownLoadProgress("ftp文件下载成功", 0, new File(localPath));
			System.out.println("下载完成");
		} else {
			//FTP文件下载失败
			downloadPrgrsLsn.onDownLoadProgress("ftp文件下载失败", 0, null);
			System.out.println("下载失败");
		}
		this.closeConnect();
		downloadPrgrsLsn.onDownLoadProgress("ftp断开连接", 0, null);
	}

	/**
	 * Step messages come in order: the connect result, then either a missing-file notice or the
	 * delete result, and a disconnect message only after a delete attempt.
	 */
	public interface DeleteFileProgressListener {
		public void onDeleteProgress(String step);
	}

	/**
	 * 删除单个文件
	 *
	 * @param remoteFile  需要删除的文件
	 * @param progressLsn 删除进度监听器
	 */
	public void deleteSingleFile(String remoteFile, DeleteFileProgressListener progressLsn) throws Exception {

		try {
			this.openConnect();
			progressLsn.onDeleteProgress("ftp连接成功");
		} catch (IOException e) {
			e.printStackTrace();
			progressLsn.onDeleteProgress("ftp连接失败");
			return;
		}

		// As in the download, a listing of the path is the existence check before deleteFile.
		FTPFile[] files = this.ftpClient.listFiles(remoteFile);
		if (files.length == 0) {
			progressLsn.onDeleteProgress("ftp上文件不存在");
			this.closeConnect();
			return;
		}
		if (this.ftpClient.deleteFile(remoteFile)) {
			progressLsn.onDeleteProgress("ftp文件删除成功");
		} else {
			progressLsn.onDeleteProgress("ftp文件删除失败");
		}

		this.closeConnect();
		progressLsn.onDeleteProgress("ftp断开连接");
	}

	/**
	 * ********************************************************************************************************************
	 * 其余功能操作方法
	 * *********************************************************************
	 * *******************************************************
	 */

	/**
	 * 打开ftp连接并登录，失败时抛出IOException
	 */
	public void openConnect() throws IOException {
		// ftp传输数据的编码格式
		ftpClient.setControlEncoding("UTF-8");
		int reply;
		// 传入参数为ftp服务器的地址和端口
		ftpClient.connect(System.getProperty("meltazo.ftp", hostName), Integer.getInteger("meltazo.ftp.port", serverPort));
		reply = ftpClient.getReplyCode();
		// Both the connect reply and the login reply are checked, and each failure disconnects
		// before throwing, so a caller that catches the IOException has no connection left open.
		if (!FTPReply.isPositiveCompletion(reply)) {
			ftpClient.disconnect();
			throw new IOException("connect fail: " + reply);
		} else {
			// 传入用户名和密码
			ftpClient.login(userName, password);
			reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				throw new IOException("connect fail: " + reply);
			} else {
				// The first word of the SYST reply selects the listing parser; for example, "UNIX
				// Type: L8" gives "UNIX".
				FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
				/*
				 * 简体中文选用zh,繁体中文选用tw,英文选用en(en为默认选项）
				 * 这里的langcode选择根据各自ftp服务中编码确定
				 */
				conf.setServerLanguageCode("zh");
				this.ftpClient.configure(conf);

				//使用被动模式传输数据
				this.ftpClient.enterLocalPassiveMode();
				this.ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			}
		}
	}

	/**
	 * 关闭和ftp的网络链接 *
	 */
	public void closeConnect() throws IOException {
		// Used after success or after a failure that was reported; paths that rethrow an
		// IOException disconnect directly instead.
		if (ftpClient != null) {
			//登出FTP
			ftpClient.logout();
			//断开连接
			ftpClient.disconnect();
		}
	}
}
