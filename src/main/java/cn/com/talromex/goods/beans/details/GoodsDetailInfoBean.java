/*
 * Goods detail payload extending GoodsBaseinfo with shop data (name, logo, grade, number, phone),
 * a collect flag, share, detail and comment URLs, attribute values, detail images, discount
 * offers, a prompt text and several int flags. It is plain storage: every accessor only reads or
 * writes one field.
 */
package cn.com.talromex.goods.beans.details;

import cn.com.talromex.goods.beans.GoodsBaseinfo;

import java.util.ArrayList;

public class GoodsDetailInfoBean extends GoodsBaseinfo{
	
	/**
	 * special_price, updata_at_goods and create_at_goods are declared here again, and their
	 * accessors below override the base ones. By dynamic dispatch, any read or write through a
	 * GoodsBaseinfo reference to this object uses these fields.
	 */
	private String special_price , share_url, updata_at_goods ,create_at_goods;
	private ArrayList<GoodsAttrbutInfo> marques_value;
	private String prompt;
	private String shop_name,shop_logo ,shop_grade,shop_number;
	private int type_collect;
	private String detail_url,comment_url	,company_phone;
	
	/**
	 * goods_images and discount are returned by their getters as the same list objects, so changes
	 * a caller makes to a returned list are seen by this bean.
	 */
	private ArrayList<GoodsDetailImage> goods_images;
	private ArrayList<GoodsOffersInfo> discount;

	/**
	 * Of these four flags, only is_post overrides a base accessor; exchange, quality_goods and
	 * in_bond exist only on this class.
	 */
	private int exchange , quality_goods,	in_bond , is_post;
	
	@Override
	public int getIs_post() {
		return is_post;
	}



	@Override
	public void setIs_post(int is_post) {
		this.is_post = is_post;
	}



	public int getIn_bond() {
		return in_bond;
	}

	public void setIn_bond(int in_bond) {
		this.in_bond = in_bond;
	}


	public int getExchange() {
		return exchange;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}

	public int getQuality_goods() {
		return quality_goods;
	}

	public void setQuality_goods(int quality_goods) {
		this.quality_goods = quality_goods;
	}

	public String getShare_url() {
		return share_url;
	}


	
	
	@Override
	public String getCreate_at_goods() {
		return create_at_goods;
	}



	@Override
	public void setCreate_at_goods(String create_at_goods) {
		this.create_at_goods = create_at_goods;
	}



	@Override
	public String getUpdata_at_goods() {
		return updata_at_goods;
	}



	@Override
	public void setUpdata_at_goods(String updata_at_goods) {
		this.updata_at_goods = updata_at_goods;
	}

	@Override
	public String getSpecial_price() {
		return special_price;
	}



	@Override
	public void setSpecial_price(String special_price) {
		this.special_price = special_price;
	}



	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}



	public ArrayList<GoodsAttrbutInfo> getMarques_value() {
		return marques_value;
	}

	public void setMarques_value(ArrayList<GoodsAttrbutInfo> marques_value) {
		this.marques_value = marques_value;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_logo() {
		return shop_logo;
	}

	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}

	public String getShop_grade() {
		return shop_grade;
	}

	public void setShop_grade(String shop_grade) {
		this.shop_grade = shop_grade;
	}

	public String getShop_number() {
		return shop_number;
	}

	public void setShop_number(String shop_number) {
		this.shop_number = shop_number;
	}

	public int getType_collect() {
		return type_collect;
	}

	public void setType_collect(int type_collect) {
		this.type_collect = type_collect;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getComment_url() {
		return comment_url;
	}

	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}

	public ArrayList<GoodsDetailImage> getGoods_images() {
		return goods_images;
	}

	public void setGoods_images(ArrayList<GoodsDetailImage> goods_images) {
		this.goods_images = goods_images;
	}

	public ArrayList<GoodsOffersInfo> getDiscount() {
		return discount;
	}

	public void setDiscount(ArrayList<GoodsOffersInfo> discount) {
		this.discount = discount;
	}



	public String getCompany_phone() {
		return company_phone;
	}



	public void setCompany_phone(String company_phone) {
		this.company_phone = company_phone;
	}
	
	
	
}
