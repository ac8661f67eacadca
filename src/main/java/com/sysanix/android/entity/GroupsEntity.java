/*
 * Represents one entry of a group-buy product list, built from one JSON object per item by the
 * second constructor and read back through getters, with setters replacing single fields. The JSON
 * constructor stores every value as a string through optString without a fallback, so a missing
 * key becomes "" rather than null. Prices, counts, flags and dates all stay unparsed text that
 * callers interpret themselves. The index field is not read from JSON; it changes only through
 * setIndex and is 0 until then.
 */
package com.sysanix.android.entity;

import org.json.JSONObject;

/**
 * 团购商品列表实体类
 */
public  class GroupsEntity {
	private String product_id;//商品ID
	private String product_group_id;//团活动ID
	
	private String product_lite_title;//团标题
	private String product_group_title;//编辑注释，长标题，显示在detail内页上
	private String product_price;//团商品原价
	private String product_freight_payer;//邮费支付方，0：买家承担，1：卖家承担
	private String product_active_price;//团商品活动价
	
	/**
	 * Sale and paid counts are separate strings, so one cannot be derived from the other here.
	 */
	private String product_sale_num;//团商品拍下数量
	private String product_payed_num;//团商品付款数量
	private String product_order_num;//活动总库存
	/**
	 * The end time is kept as raw text; nothing in this class parses it or compares it with the
	 * post date.
	 */
	private String product_last_date;//团活动结束时间
	private String product_post_date;//活动发布时间

	private String product_taobao_nick;//旺旺掌柜名称
	/**
	 * Stored as received; the class does not compute it from product_price and
	 * product_active_price.
	 */
	private String product_discount_rate;//折扣率
	private String product_taobao_cid;//淘宝分类ID
	private String product_category_id;//团网分类ID
	private String product_pic_path;//图片路径

	/**
	 * The height arrives as text, so layout code must parse it before using it as a number.
	 */
	private String product_pic_height;//图片高度
	private String product_is_postage;//是否包邮，0:不包邮，1:包邮
	private String product_status;//是否被选入首页团购列表
	private String product_tag;//标签
	/**
	 * Read from the key of the same name and stored without interpretation.
	 */
	private String product_show_updata_time;
	
	private String product_location;//产品所在地
	/**
	 * Held as a String here, whereas DetailEntity parses the same key into an int, so callers
	 * comparing counts must parse this value first.
	 */
	private String product_comment_count;//评论数
	/**
	 * Stored as a String; if the JSON holds an object here, optString yields its JSON text, which
	 * must be parsed again to reach fields such as username or content.
	 */
	private String product_comment_info;//最新一条评论信息
	private String product_istuan;//是否是团商品
	private String product_hits;//团商品点击数
	
	private String is_aituan;//1联盟团 0普通团
	private String rebate;//返利
	/**
	 * Filled from the "pic" key, independent of product_pic_path; the constructor does not relate
	 * the two.
	 */
	private String pic;
	private String today;
	private String product_is_brand;
	
	/**
	 * hot and finishing are raw strings from keys of the same names, with no flag values checked.
	 */
	private String hot;
	private String finishing;
	
	/**
	 * Declared apart from the other fields but still filled by the JSON constructor.
	 */
	private String product_is_cancel;
	/**
	 * Not part of the JSON; it stays 0 unless setIndex is called, so a list builder must assign
	 * positions itself.
	 */
	private int index;
	
	 public String getHot() {
		return hot;
	}


	public void setHot(String hot) {
		this.hot = hot;
	}


	public String getFinishing() {
		return finishing;
	}


	public void setFinishing(String finishing) {
		this.finishing = finishing;
	}


	public String getToday() {
		return today;
	}


	public void setToday(String today) {
		this.today = today;
	}


	public String getProduct_is_brand() {
		return product_is_brand;
	}


	public void setProduct_is_brand(String product_is_brand) {
		this.product_is_brand = product_is_brand;
	}


	/**
	 * Leaves every string field null and index 0, unlike the JSON constructor, which fills all
	 * strings with at least "".
	 */
	public GroupsEntity(){
		
	}
	
	/**
	 * Reads every field except index, one key per field with matching names, and each assignment
	 * is independent, so the order of these lines does not matter. A null jsonObject fails with
	 * NullPointerException on the first call.
	 */
	public GroupsEntity(JSONObject jsonObject){
		product_id=jsonObject.optString("product_id");//商品ID
		product_group_id=jsonObject.optString("product_group_id");//团活动ID
		
		product_group_title=jsonObject.optString("product_group_title");//编辑注释，长标题，显示在detail内页上
		// Read here although the field has no comment, with "" when the server omits it.
		product_is_cancel=jsonObject.optString("product_is_cancel");
		product_price=jsonObject.optString("product_price");//团商品原价
		product_freight_payer=jsonObject.optString("product_freight_payer");//邮费支付方，0：买家承担，1：卖家承担
		product_active_price=jsonObject.optString("product_active_price");//团商品活动价
		
		product_sale_num=jsonObject.optString("product_sale_num");//团商品拍下数量
		product_payed_num=jsonObject.optString("product_payed_num");//团商品付款数量
		product_order_num=jsonObject.optString("product_order_num");//活动总库存
		product_last_date=jsonObject.optString("product_last_date");//团活动结束时间
		product_post_date=jsonObject.optString("product_post_date");//活动发布时间

		product_taobao_nick=jsonObject.optString("product_taobao_nick");//旺旺掌柜名称
		product_discount_rate=jsonObject.optString("product_discount_rate");//折扣率
		product_taobao_cid=jsonObject.optString("product_taobao_cid");//淘宝分类ID
		product_category_id=jsonObject.optString("product_category_id");//团网分类ID
		product_pic_path=jsonObject.optString("product_pic_path");//图片路径

		product_pic_height=jsonObject.optString("product_pic_height");//图片高度
		product_is_postage=jsonObject.optString("product_is_postage");//是否包邮，0:不包邮，1:包邮
		product_status=jsonObject.optString("product_status");//是否被选入首页团购列表
		product_tag=jsonObject.optString("product_tag");//标签
		product_show_updata_time=jsonObject.optString("product_show_updata_time");
		
		product_location=jsonObject.optString("product_location");//产品所在地
		product_comment_count=jsonObject.optString("product_comment_count");//评论数
		product_comment_info=jsonObject.optString("product_comment_info");//最新一条评论信息
		product_istuan=jsonObject.optString("product_istuan");//是否是团商品
		product_hits=jsonObject.optString("product_hits");//团商品点击数
		
		is_aituan=jsonObject.optString("is_aituan");//1联盟团 0普通团
		// Unlike DetailEntity, rebate has no explicit fallback, though optString still gives ""
		// for a missing key.
		rebate=jsonObject.optString("rebate");
		
		pic=jsonObject.optString("pic");
		today=jsonObject.optString("today");
		product_is_brand=jsonObject.optString("product_is_brand");
		hot=jsonObject.optString("hot");
		finishing=jsonObject.optString("finishing");
		
		// Read last, yet like the rest it is independent of the other keys.
		product_lite_title=jsonObject.optString("product_lite_title");
	}
	
	public String getProduct_lite_title() {
		return product_lite_title;
	}


	public void setProduct_lite_title(String product_lite_title) {
		this.product_lite_title = product_lite_title;
	}


	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_group_id() {
		return product_group_id;
	}

	public void setProduct_group_id(String product_group_id) {
		this.product_group_id = product_group_id;
	}

	public String getProduct_group_title() {
		return product_group_title;
	}

	public void setProduct_group_title(String product_group_title) {
		this.product_group_title = product_group_title;
	}


	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getProduct_freight_payer() {
		return product_freight_payer;
	}

	public void setProduct_freight_payer(String product_freight_payer) {
		this.product_freight_payer = product_freight_payer;
	}

	public String getProduct_active_price() {
		return product_active_price;
	}

	public void setProduct_active_price(String product_active_price) {
		this.product_active_price = product_active_price;
	}

	public String getProduct_sale_num() {
		return product_sale_num;
	}

	public void setProduct_sale_num(String product_sale_num) {
		this.product_sale_num = product_sale_num;
	}

	public String getProduct_payed_num() {
		return product_payed_num;
	}

	public void setProduct_payed_num(String product_payed_num) {
		this.product_payed_num = product_payed_num;
	}

	public String getProduct_order_num() {
		return product_order_num;
	}

	public void setProduct_order_num(String product_order_num) {
		this.product_order_num = product_order_num;
	}

	/**
	 * Returns the end time as received text, or "" when the key was missing.
	 */
	public String getProduct_last_date() {
		return product_last_date;
	}

	public void setProduct_last_date(String product_last_date) {
		this.product_last_date = product_last_date;
	}

	public String getProduct_post_date() {
		return product_post_date;
	}

	public void setProduct_post_date(String product_post_date) {
		this.product_post_date = product_post_date;
	}

	public String getProduct_taobao_nick() {
		return product_taobao_nick;
	}

	public void setProduct_taobao_nick(String product_taobao_nick) {
		this.product_taobao_nick = product_taobao_nick;
	}

	public String getProduct_discount_rate() {
		return product_discount_rate;
	}

	public void setProduct_discount_rate(String product_discount_rate) {
		this.product_discount_rate = product_discount_rate;
	}

	public String getProduct_taobao_cid() {
		return product_taobao_cid;
	}

	public void setProduct_taobao_cid(String product_taobao_cid) {
		this.product_taobao_cid = product_taobao_cid;
	}

	public String getProduct_category_id() {
		return product_category_id;
	}

	public void setProduct_category_id(String product_category_id) {
		this.product_category_id = product_category_id;
	}

	public String getProduct_pic_path() {
		return product_pic_path;
	}

	public void setProduct_pic_path(String product_pic_path) {
		this.product_pic_path = product_pic_path;
	}

	public String getProduct_pic_height() {
		return product_pic_height;
	}

	public void setProduct_pic_height(String product_pic_height) {
		this.product_pic_height = product_pic_height;
	}

	public String getProduct_is_postage() {
		return product_is_postage;
	}

	public void setProduct_is_postage(String product_is_postage) {
		this.product_is_postage = product_is_postage;
	}

	public String getProduct_status() {
		return product_status;
	}

	public void setProduct_status(String product_status) {
		this.product_status = product_status;
	}

	public String getProduct_tag() {
		return product_tag;
	}

	public void setProduct_tag(String product_tag) {
		this.product_tag = product_tag;
	}

	public String getProduct_show_updata_time() {
		return product_show_updata_time;
	}

	public void setProduct_show_updata_time(String product_show_updata_time) {
		this.product_show_updata_time = product_show_updata_time;
	}

	public String getProduct_location() {
		return product_location;
	}

	public void setProduct_location(String product_location) {
		this.product_location = product_location;
	}

	/**
	 * Returns text such as "12", or "" when the key was absent; it must be parsed before any
	 * numeric comparison.
	 */
	public String getProduct_comment_count() {
		return product_comment_count;
	}

	public void setProduct_comment_count(String product_comment_count) {
		this.product_comment_count = product_comment_count;
	}

	/**
	 * Returns the comment data as a single string, never as a structured object.
	 */
	public String getProduct_comment_info() {
		return product_comment_info;
	}

	public void setProduct_comment_info(String product_comment_info) {
		this.product_comment_info = product_comment_info;
	}

	public String getProduct_istuan() {
		return product_istuan;
	}

	public void setProduct_istuan(String product_istuan) {
		this.product_istuan = product_istuan;
	}

	public String getProduct_hits() {
		return product_hits;
	}

	public void setProduct_hits(String product_hits) {
		this.product_hits = product_hits;
	}

	public String getIs_aituan() {
		return is_aituan;
	}

	public void setIs_aituan(String is_aituan) {
		this.is_aituan = is_aituan;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Returns the value last given to setIndex, or 0 for a fresh object.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getProduct_is_cancel() {
		return product_is_cancel;
	}

	/**
	 * Replaces the stored text directly; no value is checked.
	 */
	public void setProduct_is_cancel(String product_is_cancel) {
		this.product_is_cancel = product_is_cancel;
	}
}
