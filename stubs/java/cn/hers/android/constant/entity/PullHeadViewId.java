// Stand-in for the maker's library cn.hers.android.constant (not served): the resources of a
// pull-to-refresh header.
package cn.hers.android.constant.entity;

public class PullHeadViewId {
	public final int image;
	public final int layout;
	public final int imageId;
	public final int progressId;
	public final int textId;
	public final int updateTextId;

	public PullHeadViewId(int image, int layout, int imageId, int progressId, int textId, int updateTextId) {
		this.image = image;
		this.layout = layout;
		this.imageId = imageId;
		this.progressId = progressId;
		this.textId = textId;
		this.updateTextId = updateTextId;
	}
}
