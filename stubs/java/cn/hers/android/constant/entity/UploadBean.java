// Stand-in for the maker's library cn.hers.android.constant (not served): one file of a multipart upload.
package cn.hers.android.constant.entity;

public class UploadBean {
	private String path;

	/** Only the file's path is read here: the share stand-in checks that the file exists. */
	public UploadBean(String path, String name, String fileName, String contentType) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
