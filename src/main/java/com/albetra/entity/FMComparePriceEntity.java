/*
 * Mutable aggregate of one product's price comparison: scalar product fields, the shop,
 * online-shop, nearby and taobao price lists, a shop comment summary and a friend comment summary.
 * getGoodsInfo packs the scalar fields and the two summaries' totals into one GoodsInfoEntity and
 * caches it. getGrade averages scores taken from that cached object, so the setters that feed it
 * must run before the first call to either method. The overloaded setFeimaoCommentList can also
 * build the friend summary from a single comment.
 */
package com.albetra.entity;

import java.util.ArrayList;
import java.util.List;

public class FMComparePriceEntity {

    /**
     * Starts false; getError and isError both read this same field.
     */
    private boolean error = false;

    private String goodsName;

    private String barcode;

    private String company;

    private String author;

    private String publishhouse;

    private String imageUrl;

    private String goodsId;

    private String descpUrl;

    private String totalprice;

    private int shopNum;
    private int taobaoNum;
    private int eshopNum;
    private int relatedPromotionNum;

    private FMComparePriceShopListEntity    shopPriceList;
    private FMComparePriceEshopListEntity   eshopPriceList;
    /**
     * Both lists start empty, so their getters return a list rather than null until a setter
     * replaces it.
     */
    private List<FMComparePriceNearListInfoEntity> nearPriceList = new ArrayList<FMComparePriceNearListInfoEntity>();
    private List<FMTaobaoListInfoEntity> taobaolist = new ArrayList<FMTaobaoListInfoEntity>();

    private FMComparePriceShopCommentListEntity   commentList;

    private int isCollect;

    private String              salePrice;
    private FMComparePriceFrindCommentListEntity feimaoCommentList;
    private FMFloatWinEntity                     floatWin;

    /**
     * Cache that getGoodsInfo fills lazily; null means it has not been built yet.
     */
    private GoodsInfoEntity goodsInfo;


    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPublishhouse(String publishhouse) {
        this.publishhouse = publishhouse;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setDescpUrl(String descpUrl) {
        this.descpUrl = descpUrl;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }

    public void setEshopNum(int eshopNum) {
        this.eshopNum = eshopNum;
    }

    public void setTaobaoNum(int taobaoNum) {
        this.taobaoNum = taobaoNum;
    }



    public void setRelatedPromotionNum(int relatedPromotionNum) {
        this.relatedPromotionNum = relatedPromotionNum;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean getError() {
        return this.error;
    }

    /**
     * reads goodsInfo through getGoodsInfo and sums shop and friend totals before dividing. Integer
     * division truncates: score 14 over 4 comments gives 3. No comments at all give 0.
     */
    public int getGrade() {
        GoodsInfoEntity info = getGoodsInfo();
        int commentNum = info.getTotalComment() + info.getFeimaorTotalComment();
        return commentNum > 0 ? (info.getTotalScore() + info.getFeimaorTotalScore()) / commentNum : 0;
    }

    public FMComparePriceShopListEntity getShopPriceList() {
        return shopPriceList;
    }

    public FMComparePriceEshopListEntity getEshopPriceList() {
        return eshopPriceList;
    }

    public List<FMComparePriceNearListInfoEntity> getNearPriceList() {
        return nearPriceList;
    }

    /**
     * Replaces the friend summary with one built from a single comment, classed by its int grade
     * read as a float. Above 3 counts as good, below 2 as bad, and 2 or 3 as neither; for example
     * grade 3 gives good 0 and bad 0, so getFeimaorMiddleComment returns 1.
     */
    public void setFeimaoCommentList(FMFrindCommentListInfoEntity frindCommentList) {
        int goodComments = 0;
        int badComments = 0;
        float grade = frindCommentList.getGrade();

        if (grade > 3.0f) {
            goodComments++;
        } else if (grade < 2.0f) {
            badComments++;
        }

        this.feimaoCommentList = new FMComparePriceFrindCommentListEntity();
        // Score is fixed at 0 and count at 1, so in getGrade this comment adds 1 to the divisor
        // and nothing to the sum.
        this.feimaoCommentList.setFeimaorTotalScore(0);
        this.feimaoCommentList.setFeimaorTotalComment(1);
        this.feimaoCommentList.setFeimaorGoodComment(goodComments);
        this.feimaoCommentList.setFeimaorBadComment(badComments);
        // A new one-item list, so any earlier friend comments in the summary are dropped.
        List<FMFrindCommentListInfoEntity> feimaoCommlist = new ArrayList<FMFrindCommentListInfoEntity>();
        feimaoCommlist.add(frindCommentList);
        this.feimaoCommentList.setCommlist(feimaoCommlist);
    }

    public FMComparePriceFrindCommentListEntity getFeimaoCommentList() {
        return feimaoCommentList;
    }

    public FMComparePriceShopCommentListEntity getCommentList() {
        return commentList;
    }

    public FMFloatWinEntity getFloatWin() {
        return floatWin;
    }

    public boolean isError() {
        return error;
    }

    public void setShopPriceList(FMComparePriceShopListEntity shopPriceList) {
        this.shopPriceList = shopPriceList;
    }

    public void setEshopPriceList(FMComparePriceEshopListEntity eshopPriceList) {
        this.eshopPriceList = eshopPriceList;
    }

    public void setNearPriceList(List<FMComparePriceNearListInfoEntity> nearPriceList) {
        this.nearPriceList = nearPriceList;
    }

    /**
     * Stores the given summary as it is, with no counting; passing null leaves getGoodsInfo no
     * friend totals to copy.
     */
    public void setFeimaoCommentList(FMComparePriceFrindCommentListEntity feimaoCommentList) {
        this.feimaoCommentList = feimaoCommentList;
    }

    public void setCommentList(FMComparePriceShopCommentListEntity commentList) {
        this.commentList = commentList;
    }

    public void setFloatWin(FMFloatWinEntity floatWin) {
        this.floatWin = floatWin;
    }

    public List<FMTaobaoListInfoEntity> getTaobaolist() {
        return taobaolist;
    }

    public void setTaobaolist(List<FMTaobaoListInfoEntity> taobaolist) {
        this.taobaolist = taobaolist;
    }

    /**
     * built once from the scalar fields and the two comment lists' totals on first call and then
     * cached. Setters called afterwards do not reach it unless setGoodsInfo(null) forces a rebuild.
     */
    public GoodsInfoEntity getGoodsInfo() {
        if (this.goodsInfo == null) {
            this.goodsInfo = new GoodsInfoEntity(this.goodsName, this.barcode, this.company, this.author, this.publishhouse, this.imageUrl, this.goodsId, this.descpUrl, this.totalprice, this.shopNum, this.eshopNum, this.taobaoNum, this.relatedPromotionNum, this.isCollect, this.salePrice);
            // Each summary is optional: when one is null, its two totals are not copied and stay
            // as the GoodsInfoEntity constructor left them.
            if (this.commentList != null) {
                this.goodsInfo.totalScore = this.commentList.getTotalScore();
                this.goodsInfo.totalComment = this.commentList.getTotalComment();
            }
            if (this.feimaoCommentList != null) {
                this.goodsInfo.feimaorTotalScore = this.feimaoCommentList.getFeimaorTotalScore();
                this.goodsInfo.feimaorTotalComment = this.feimaoCommentList.getFeimaorTotalComment();
            }
        }
        return this.goodsInfo;
    }

    /**
     * Passing null clears the cache, so the next getGoodsInfo rebuilds from the current fields. A
     * non-null object is returned as given, without the comment totals being copied into it.
     */
    public void setGoodsInfo(GoodsInfoEntity goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
