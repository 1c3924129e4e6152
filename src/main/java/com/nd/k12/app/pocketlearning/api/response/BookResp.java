/*
 * Describes one book, filled both from server JSON through Jackson and from the ORMLite table
 * book_info keyed by book_id. localIconUrl, version, authorName and type have no @JsonProperty, so
 * only local code sets them. isOffLine reports whether the book is on the device by checking the
 * local cover path and then the book directory. getRealGoldTip builds the price label from
 * discountType, realGold and gold.
 */
package com.nd.k12.app.pocketlearning.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.k12.app.pocketlearning.Constant;

import java.io.File;
import java.io.Serializable;

/**
 * id = true makes book_id the primary key. Row lookups and updates by id therefore depend on id
 * being set and unique.
 */
@DatabaseTable(tableName = "book_info")
public class BookResp implements Serializable {
    /**
     * The serialVersionUID is fixed at 1, and changing it breaks reading objects serialized
     * earlier.
     */
    private static final long serialVersionUID = 1L;

    /* 序号  */
    @JsonProperty("id")
    @DatabaseField(columnName = "book_id", id = true)
    private Integer id;
    /* 书籍名称  */
    @JsonProperty("name")
    @DatabaseField(columnName = "BOOK_NAME")
    private String name;
    /* 左侧大图标（书内） */
    @JsonProperty("icon_url")
    @DatabaseField(columnName = "REMOTE_COVER")
    private String iconUrl;
    @DatabaseField(columnName = "LOCAL_COVER")
    private String localIconUrl;
    /* 书籍金币  */
    @JsonProperty("gold")
    @DatabaseField(columnName = "PRICE")
    private int gold;
    /** 实际价格，存到数据库 **/
    @JsonProperty("real_gold")
    @DatabaseField(columnName = "real_gold")
    private int realGold;
    /** 折扣类别 **/
    @JsonProperty("discount_type")
    @DatabaseField(columnName = "discount_type")
    private int discountType;
    /* 实际的版本号  */
    @DatabaseField(columnName = "VERSION")
    private String version;
    /* 版本号  */
    @JsonProperty("version_code")
    @DatabaseField(columnName = "versionCode")
    private Integer versionCode;
    /* 版本名称  */
    @JsonProperty("version_name")
    @DatabaseField(columnName = "EDITION")
    private String versionName;
    /* 书籍压缩包地址  */
    @JsonProperty("zip_url")
    @DatabaseField(columnName = "ZIPURL")
    private String zipUrl;
    /* 书籍大小  */
    @JsonProperty("zip_size")
    @DatabaseField(columnName = "zipSize")
    private Integer zipSize;
    /* 书籍简介  */
    @JsonProperty("content")
    @DatabaseField(columnName = "BRIEF")
    private String content;
    /* 作者简介  */
    @JsonProperty("author")
    @DatabaseField(columnName = "PROFILE")
    private String author;
    /* 题目的数量  */
    @JsonProperty("context_count")
    @DatabaseField(columnName = "QUESTIONS")
    private Integer contextCount;
    /* 下载次数  */
    @JsonProperty("download_count")
    @DatabaseField(columnName = "DOWNS")
    private Integer downloadCount;
    /* 最后更新日期  */
    @JsonProperty("last_modified")
    @DatabaseField(columnName = "lastModified")
    private Integer lastModified;
    /* 专业名称  */
    @JsonProperty("property_name")
    @DatabaseField(columnName = "stype")
    private String propertyName;
    /* 学科编号  */
    @JsonProperty("subject_id")
    @DatabaseField(columnName = "subject_Id")
    private Integer subjectId;
    /* 学科年级  */
    @JsonProperty("subject_name")
    @DatabaseField(columnName = "SUBJECT_NAME")
    private String subjectName;
    /* 作者名称  */
    @DatabaseField(columnName = "AUTHOR")
    private String authorName;
    /* 课本类型  */
    @DatabaseField(columnName = "TYPE")
    private int type;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getRealGold() {
        return realGold;
    }

    public void setRealGold(int realGold) {
        this.realGold = realGold;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocalIconUrl() {
        return localIconUrl;
    }

    public void setLocalIconUrl(String localIconUrl) {
        this.localIconUrl = localIconUrl;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

	 /**
     * 书籍是否下载过：有本地封面且本地书籍目录存在
     */

	public Boolean isOffLine() {
		// The method returns a boxed Boolean built from a primitive, so the result is never null.
		boolean flag = false;
		// An empty localIconUrl counts the same as null, meaning there is no local cover.
		if (this.localIconUrl != null && !"".equals(localIconUrl)) {
			flag = true;
		}
		if (flag) {
            // The directory is Constant.BOOK_PATH + "/" + id, so id 42 gives BOOK_PATH/42. A null
            // id gives a path ending in "/null".
            String filePath = Constant.BOOK_PATH.concat("/" + getId());
            File file = new File(filePath);
            // The directory is checked only when a local cover is present. A book whose files
            // exist but whose cover path is empty still reports false.
            if (!file.exists()){ 
            		flag = false;
            	}
		}

		return flag;
	}
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public Integer getZipSize() {
        return zipSize;
    }

    public void setZipSize(Integer zipSize) {
        this.zipSize = zipSize;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Integer getContextCount() {
        return contextCount;
    }

    public void setContextCount(Integer contextCount) {
        this.contextCount = contextCount;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public Integer getLastModified() {
        return lastModified;
    }

    public void setLastModified(Integer lastModified) {
        this.lastModified = lastModified;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRealGoldTip() {
        String realPrice = "";
        // A discountType outside 0 to 3 matches no case, and the method returns "".
        switch (discountType) {
            case 0:
            {
                // For type 0, realGold 0 gives "免费" and realGold 30 gives "30金币".
                realPrice = realGold == 0 ? "免费" : realGold + "金币";
            }
            break;
            case 1:
            {
                // Type 1 always shows "免费", whatever value realGold holds.
                realPrice = "免费";
            }
            break;
            case 2:
            {
                // Type 2 shows "限免" only when realGold is 0, and otherwise shows the plain price.
                realPrice = realGold == 0 ? "限免" : realGold + "金币";
            }
            break;
            case 3:
            {
                // For type 3, realGold is compared with the list price gold. With 20 and 20 the
                // label is "20金币", and with realGold 15 against gold 20 it is "折后15金币".
                if (realGold == gold) {
                    realPrice = realGold == 0 ? "免费" : realGold + "金币";
                } else {
                    realPrice = "折后" + realGold + "金币";
                }
            }
            break;
        }
        return realPrice;
    }
}
