/*
 * A response holding a result code and message plus a list of treasure entries. Each entry
 * implements MultiItemEntity from BaseRecyclerViewAdapterHelper, so a multi-type adapter can
 * choose a view type per entry.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class FindCanGetTreasureInfo {


    /**
     * Only code and message have accessors; data, funcId, result and reason are reached only as
     * public fields.
     */
    public int code;

    /**
     * No getter or setter exists for this list, so callers read and write the field directly. It
     * stays null until assigned.
     */
    public List<TreasuresBean> data;
    public String message;

    /**
     * These three fields have no accessors, and nothing in this class reads them.
     */
    public String funcId;
    public int result;
    public String reason;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One treasure entry. It implements MultiItemEntity, and itemType is the value it reports through the
     * overridden getItemType.
     */
    public static class TreasuresBean implements MultiItemEntity {


        /**
         * Not derived from any other field. It stays 0 until setItemType or a direct write sets
         * it, and entries sharing a value share one view type in the adapter.
         */
        public int itemType;

        public int id;
        public String name;
        public int type;
        public String sourceUrl;
        public String previewUrl;
        public int treasureId;
        public String treasureName;
        /**
         * Kept as the string it arrives as; nothing here computes or checks it.
         */
        public String treasureMD5;
        public int treasureStatus;
        public int treasureNum;
        public String prizeUrl;

        /**
         * Lists every field in declaration order, with string values wrapped in single quotes, so
         * a null string prints as 'null'.
         */
        @Override
        public String toString() {
            return "TreasuresBean{" +
                    "itemType=" + itemType +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    ", sourceUrl='" + sourceUrl + '\'' +
                    ", previewUrl='" + previewUrl + '\'' +
                    ", treasureId=" + treasureId +
                    ", treasureName='" + treasureName + '\'' +
                    ", treasureMD5='" + treasureMD5 + '\'' +
                    ", treasureStatus=" + treasureStatus +
                    ", treasureNum=" + treasureNum +
                    ", prizeUrl='" + prizeUrl + '\'' +
                    '}';
        }

        /**
         * Plain accessors that read and write fields with no checks.
         */
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns itemType unchanged, and the adapter uses that number to pick a layout. Entries
         * never given a type all report 0.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        public int getType() {
            return type;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public int getTreasureId() {
            return treasureId;
        }

        public String getTreasureName() {
            return treasureName;
        }

        public String getTreasureMD5() {
            return treasureMD5;
        }

        public int getTreasureStatus() {
            return treasureStatus;
        }

        public int getTreasureNum() {
            return treasureNum;
        }

        public String getPrizeUrl() {
            return prizeUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Set this before the list reaches a multi-type adapter if any view type other than 0 is
         * wanted.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public void setTreasureId(int treasureId) {
            this.treasureId = treasureId;
        }

        public void setTreasureName(String treasureName) {
            this.treasureName = treasureName;
        }

        public void setTreasureMD5(String treasureMD5) {
            this.treasureMD5 = treasureMD5;
        }

        public void setTreasureStatus(int treasureStatus) {
            this.treasureStatus = treasureStatus;
        }

        public void setTreasureNum(int treasureNum) {
            this.treasureNum = treasureNum;
        }

        public void setPrizeUrl(String prizeUrl) {
            this.prizeUrl = prizeUrl;
        }
    }
}
