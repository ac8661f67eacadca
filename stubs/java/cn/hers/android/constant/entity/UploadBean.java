// Stand-in for the maker's library cn.hers.android.constant (not served): one file of a multipart upload.
package cn.hers.android.constant.entity;

public class UploadBean {
	private String path;
	private String name;
	private String fileName;
	private String contentType;

	public UploadBean(String path, String name, String fileName, String contentType) {
		this.path = path;
		this.name = name;
		this.fileName = fileName;
		this.contentType = contentType;
	}

	public String getPath() {
		return path;
	}
}
