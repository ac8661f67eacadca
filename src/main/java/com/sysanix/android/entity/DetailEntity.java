/*
 * Holds the data shown for one group-buy product detail page, filled from one server JSON object
 * by the second constructor and then read through getters. The JSON constructor reads the
 * top-level keys first, then an optional nested comment object, an optional seller object and two
 * picture arrays. Setters only replace single fields, so an instance can also be built by hand
 * from the no-argument constructor. No value is checked or converted beyond what org.json itself
 * does.
 */
package com.sysanix.android.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购详情实体类
 */
public class DetailEntity {
	private String product_id,product_group_id,product_active_price,product_freight_payer;//商品ID，团商品ID,活动价，邮费支付方
	private String product_is_cancel,rebate;//团商品有效状态，返利
	private String product_price,product_payed_num,buypoint,product_location;//商品价格，购买人数，买点,发货地
	/**
	 * seller_name and goodrate start as empty strings so they stay non-null when the JSON has no
	 * seller object; product_group_title is only set by the constructor.
	 */
	private String seller_name="",goodrate="",product_group_title;//卖家昵称，好评率，团商品标题
	private String buy_url,ww_url,url="";//购买链接,卖家WW链接，淘宝链接
	private int product_comment_count;//评论数量
	private String product_comment_username,product_comment_content,
	product_comment_sku,product_comment_datetime,seller_id;//评论买家昵称，评论内容，评论商品规格，评论时间，卖家ID
	/**
	 * seller_shop_address starts empty for the same reason, while seller_shop_rank_pic and
	 * seller_id stay null when no seller object is present.
	 */
	private String seller_shop_address="",seller_shop_rank_pic;//店铺地址 ，店铺等级图片地址
	/**
	 * Stays null when "pics" is missing or is an empty array, so callers must check for null
	 * before reading its length.
	 */
	private String[] pics;//商品展示图像列表
	/**
	 * Holds the "images" array exactly as received, without copying its elements; it is null when
	 * the key is missing or is not an array.
	 */
	private JSONArray picsArray;//图片集合
	private String seconds;//秒杀时间
	private String finishing;//是否正在秒杀
	/**
	 * Leaves every field that has no initializer null and the comment count 0, so an object built
	 * this way must be filled through setters.
	 */
	public DetailEntity(){}
	public DetailEntity(JSONObject jsonObject){
		// Each plain top-level string uses an empty-string fallback, so a missing key gives ""
		// rather than null.
		product_id=jsonObject.optString("product_id", "");
		product_group_id=jsonObject.optString("product_group_id", "");
		product_active_price=jsonObject.optString("product_active_price", "");
		product_freight_payer=jsonObject.optString("product_freight_payer", "");
		product_is_cancel=jsonObject.optString("product_is_cancel", "");
		rebate=jsonObject.optString("rebate", "");
		product_price=jsonObject.optString("product_price", "");
		product_payed_num=jsonObject.optString("product_payed_num", "");
		buypoint=jsonObject.optString("buypoint", "");
		this.product_location=jsonObject.optString("product_location", "");
		product_group_title=jsonObject.optString("product_group_title", "");
		this.buy_url=jsonObject.optString("buy_url", "");
		this.ww_url=jsonObject.optString("ww_url", "");
		url=jsonObject.optString("url", "");
		// optInt gives 0 for a missing or non-numeric value and coerces a numeric string, so "3"
		// becomes 3 and the block below runs, while 0 skips it and leaves the four comment fields
		// null.
		product_comment_count=jsonObject.optInt("product_comment_count");
		if(product_comment_count>0){
			try{
				// When "product_comment_info" is missing or is not an object, optJSONObject
				// returns null, the next call throws NullPointerException, the empty catch
				// swallows it, and the comment fields remain null.
				JSONObject productCommentInfo=jsonObject.optJSONObject("product_comment_info");
				// These reads give no fallback, so a key missing inside a present comment object
				// yields "".
				product_comment_username=productCommentInfo.optString("username");
				product_comment_content=productCommentInfo.optString("content");
				product_comment_sku=productCommentInfo.optString("sku");
				product_comment_datetime=productCommentInfo.optString("datetime");
			}catch(Exception e){}
		}
		JSONObject sellerJo=jsonObject.optJSONObject("seller");
		if(sellerJo!=null){
			// seller_id is "" when the seller object lacks the key, but null when the whole seller
			// object is absent.
			this.seller_id=sellerJo.optString("seller_id");
			goodrate=sellerJo.optString("goodrate", "");
			seller_name=sellerJo.optString("seller_taobao_nick", "");
			this.seller_shop_address=sellerJo.optString("seller_shop_address", "");
			this.seller_shop_rank_pic=sellerJo.optString("seller_shop_rank_pic", "");
		}
		JSONArray picsJa=jsonObject.optJSONArray("pics");
		// The array is sized to the JSON length, so ["a.jpg","b.jpg"] gives a two-element pics in
		// the same order.
		if(picsJa!=null&&picsJa.length()>0){
			pics=new String[picsJa.length()];
			for(int i=0;i<picsJa.length();i++){
				// optString(i) turns each element into text, so a non-string element is stored in
				// its string form.
				pics[i]=picsJa.optString(i);
			}
		}
		// Kept as a JSONArray, unlike "pics", so its elements may be objects that callers read
		// themselves.
		picsArray=jsonObject.optJSONArray("images");
		// seconds and finishing use optString with no fallback, which also yields "" when the key
		// is missing.
		this.seconds=jsonObject.optString("seconds");
		this.finishing=jsonObject.optString("finishing");
	}
	
	public String getSeconds() {
		return seconds;
	}
	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}
	public String getFinishing() {
		return finishing;
	}
	public void setFinishing(String finishing) {
		this.finishing = finishing;
	}
	public String[] getPics() {
		return pics;
	}
	public void setPics(String[] pics) {
		this.pics = pics;
	}
	public JSONArray getPicsArray() {
		return picsArray;
	}
	public void setPicsArray(JSONArray picsArray) {
		this.picsArray = picsArray;
	}
	public String getProduct_group_title() {
		return product_group_title;
	}
	public void setProduct_group_title(String product_group_title) {
		this.product_group_title = product_group_title;
	}
	public String getProduct_active_price() {
		return product_active_price;
	}
	public void setProduct_active_price(String product_active_price) {
		this.product_active_price = product_active_price;
	}
	public String getProduct_freight_payer() {
		return product_freight_payer;
	}
	public void setProduct_freight_payer(String product_freight_payer) {
		this.product_freight_payer = product_freight_payer;
	}
	public String getRebate() {
		return rebate;
	}
	public void setRebate(String rebate) {
		this.rebate = rebate;
	}
	public String getProduct_price() {
		return product_price;
	}
	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}
	public String getProduct_payed_num() {
		return product_payed_num;
	}
	public void setProduct_payed_num(String product_payed_num) {
		this.product_payed_num = product_payed_num;
	}
	public String getBuypoint() {
		return buypoint;
	}
	public void setBuypoint(String buypoint) {
		this.buypoint = buypoint;
	}
	public String getSeller_name() {
		return seller_name;
	}
	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}
	public String getGoodrate() {
		return goodrate;
	}
	public void setGoodrate(String goodrate) {
		this.goodrate = goodrate;
	}
	public String getProduct_group_id() {
		return product_group_id;
	}
	public void setProduct_group_id(String product_group_id) {
		this.product_group_id = product_group_id;
	}
	public String getProduct_location() {
		return product_location;
	}
	public void setProduct_location(String product_location) {
		this.product_location = product_location;
	}
	public String getSeller_shop_address() {
		return seller_shop_address;
	}
	public void setSeller_shop_address(String seller_shop_address) {
		this.seller_shop_address = seller_shop_address;
	}
	public String getSeller_shop_rank_pic() {
		return seller_shop_rank_pic;
	}
	public void setSeller_shop_rank_pic(String seller_shop_rank_pic) {
		this.seller_shop_rank_pic = seller_shop_rank_pic;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getBuy_url() {
		return buy_url;
	}
	public void setBuy_url(String buy_url) {
		this.buy_url = buy_url;
	}
	public String getWw_url() {
		return ww_url;
	}
	public void setWw_url(String ww_url) {
		this.ww_url = ww_url;
	}
	public String getProduct_is_cancel() {
		return product_is_cancel;
	}
	public void setProduct_is_cancel(String product_is_cancel) {
		this.product_is_cancel = product_is_cancel;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSeller_id() {
		return seller_id;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	/**
	 * Returns the value parsed by optInt, so it is 0 when the key was absent.
	 */
	public int getProduct_comment_count() {
		return product_comment_count;
	}
	public void setProduct_comment_count(int product_comment_count) {
		this.product_comment_count = product_comment_count;
	}
	/**
	 * The four comment getters return null when the count was 0 or the comment object could not be
	 * read.
	 */
	public String getProduct_comment_username() {
		return product_comment_username;
	}
	public void setProduct_comment_username(String product_comment_username) {
		this.product_comment_username = product_comment_username;
	}
	public String getProduct_comment_content() {
		return product_comment_content;
	}
	public void setProduct_comment_content(String product_comment_content) {
		this.product_comment_content = product_comment_content;
	}
	public String getProduct_comment_sku() {
		return product_comment_sku;
	}
	public void setProduct_comment_sku(String product_comment_sku) {
		this.product_comment_sku = product_comment_sku;
	}
	public String getProduct_comment_datetime() {
		return product_comment_datetime;
	}
	public void setProduct_comment_datetime(String product_comment_datetime) {
		this.product_comment_datetime = product_comment_datetime;
	}
}
