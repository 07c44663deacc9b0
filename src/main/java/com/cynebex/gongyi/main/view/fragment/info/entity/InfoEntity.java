/*
 * Serializable data holders for one page of info items: the outer object carries an anchor id, a
 * count, a next-page flag and the item list, and each item carries text, a url, a creation time
 * and an appExt string. appExt holds raw JSON, not a nested object. AppExt, with its nested
 * ActionParam and MessagePattern, mirrors that JSON's shape and is filled separately by parsing
 * the string, as the info adapter does. AppExt does not implement Serializable and is not a field
 * of ListBean, so it never travels with a serialized item.
 */
package com.cynebex.gongyi.main.view.fragment.info.entity;

import java.io.Serializable;
import java.util.List;

public class InfoEntity implements Serializable {

    /**
     * Changing this value makes previously serialized instances of the class fail to deserialize;
     * ListBean keeps its own separate value.
     */
    private static final long serialVersionUID = 1L;
    private int anchorId;
    private int count;
    private boolean nextPage;

    public int getAnchorId() {
        return anchorId;
    }

    public List<ListBean> getList() {
        return list;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * Returned as stored; it stays null if it was never set, so callers must check before
     * iterating.
     */
    private List<ListBean> list;

    public static class ListBean implements Serializable {

        private static final long serialVersionUID = 2l;
        /**
         * Raw JSON text, decoded on demand into AppExt; a bind that needs the image parses it
         * every time.
         */
        private String appExt;
        private String content;
        /**
         * Kept as text and turned into a month-day label by DateUtils.getDateStr in the info
         * adapter.
         */
        private String createTime;
        private int id;
        private String title;
        private String url;

        public String getAppExt() {
            return appExt;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setAppExt(String appExt) {
            this.appExt = appExt;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Target type for parsing appExt with Gson, so its field names act as the JSON keys;
         * renaming a field silently drops that value.
         */
        public static class AppExt {

            private ActionParam actionParam;
            private MessagePattern messagePattern;

            public ActionParam getActionParam() {
                return actionParam;
            }

            public MessagePattern getMessagePattern() {
                return messagePattern;
            }

            public void setActionParam(ActionParam actionParam) {
                this.actionParam = actionParam;
            }

            public void setMessagePattern(MessagePattern messagePattern) {
                this.messagePattern = messagePattern;
            }

            public static class ActionParam {

                private String pageName;
                private String pageParam;

                public String getPageName() {
                    return pageName;
                }

                public String getPageParam() {
                    return pageParam;
                }

                public void setPageName(String pageName) {
                    this.pageName = pageName;
                }

                public void setPageParam(String pageParam) {
                    this.pageParam = pageParam;
                }
            }

            /**
             * imgUrl, when present, is the picture for the row; a missing imgUrl makes the adapter
             * show its default image.
             */
            public static class MessagePattern {

                private String imgUrl;
                private int type;

                public String getImgUrl() {
                    return imgUrl;
                }

                public int getType() {
                    return type;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }
    }
}
