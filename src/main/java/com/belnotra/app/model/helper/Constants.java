/*
 * Gathers fixed string constants in nested static holder classes: HTTP holds a base address and
 * endpoint paths, FONT an asset font path, and KEY_ACTIVE a key string. Nothing here is computed;
 * callers read the values directly.
 */
package com.belnotra.app.model.helper;

public class Constants {

    public static class HTTP {
        /**
         * Ends in a slash, and the endpoint paths below have none at the front, so each one joins
         * straight under this path.
         */
        public static final String BASE_URL = "http://plants-api.example/wp-json/apprest/v1/";
        public static final String PLANT_SINGLE_GET = "singleplantsmodel/{id}";

        public static final String PLANT_LIST_GET = "plantsModel";
        public static final String GET_TERMS_POST = "GetTerms"; // گت ترم ها

        public static final String PLANT_COMPACT_LIST_POST = "compactplantsmodel";
        public static final String PLANT_UPDATE_LIST_POST = "updateplantsmodel";

        public static final String HOME_FULL_LIST = "getHomeList";

        public static final String NEWS_COMPACT_LIST = "getNewsList";

        public static final String NEWS_POST = "singleNews";

        public static final String FAV_COMPACT_LIST_POST = "favCompactPlantModel";
        public static final String FAV_SET_POST = "setFav";
    }


    public static class FONT {
        public static final String IRANSansMobile = "fonts/IRANSansMobile.ttf";
    }

    public static class KEY_ACTIVE {
        public static final String KEY_POST_CHECK = "app_key_access_belnotra";
    }

}
