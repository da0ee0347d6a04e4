package model;

import java.io.Serializable;

/**
 * One home tab of the content list: what the tab shows (displayFor, categoryId), its title and
 * whether it is selected first, and how its section looks (banner, colours, header).
 */
public class ContentItem implements Serializable {

    private String title;
    private String isDefault;
    private String displayFor;
    private String categoryId;
    private String bannerUrl;
    private String layoutType;
    private String titleColor;
    private String backgroundColor;
    private String iconUrl;
    private String headerText;
    private String description;
    private String sortOrder;
    private String pageSize;

    public String getTitle() {
        return title;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getDisplayFor() {
        return displayFor;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getDescription() {
        return description;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getPageSize() {
        return pageSize;
    }
}
