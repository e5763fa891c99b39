/*
 * Fills the static fields of Settings from a SAX parse of a flat XML configuration, with one
 * element per setting. The parser drives the handler: startDocument creates the text buffer,
 * startElement clears it, characters appends each chunk of element text, and endElement stores the
 * result. endElement matches the element's local name case-insensitively against a fixed chain of
 * tags, converts the trimmed text to a string, boolean, int or millisecond long, and writes it to
 * Settings. The buffer is the only state shared between callbacks, and Settings changes in place
 * as each element closes, so a parse that stops part way leaves the earlier values applied.
 */
package com.ralvadex.dm.lib.sys;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Handles one parse at a time, because every callback mutates the same buffer field. No Settings
 * field is reset before parsing, so a tag missing from the XML leaves its field holding whatever
 * value Settings already had.
 */
public class SettingsXmlHandler implements ContentHandler {

    /**
     * Holds the text of the element currently open. It stays null until startDocument runs, so a
     * handler fed element callbacks without a document start would throw NullPointerException at
     * the first setLength or append.
     */
    private StringBuilder builder;

    @Override
    public void startDocument() throws SAXException {
        // A fresh buffer per document means that reusing the handler for a second parse drops any
        // text left over from the previous one.
        builder = new StringBuilder();
    }

    /**
     * Nothing is left to finish here, because each value was already written to Settings when its
     * element closed.
     */
    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Clearing on every opening tag means a wrapper element never passes its text to a child.
        // For <root> <api_url>u</api_url> </root>, only "u" reaches the api_url branch, and the
        // whitespace before the child is discarded when the child opens.
        builder.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // localName is the tag name without any namespace prefix. A SAX parser running without
        // namespace processing may pass an empty localName, and then no branch matches. Matching
        // ignores case, so <BUILD_DATE> and <build_date> behave alike. An unknown tag falls
        // through every branch and changes nothing. A tag that appears twice is stored twice, so
        // the later value wins.
        if (localName.equalsIgnoreCase("build_date")) {
            // Strings are stored after trim, which strips the leading and trailing whitespace and
            // newlines of pretty-printed XML; "\n  value\n" becomes "value".
            Settings.BUILD_DATE = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("is_production")) {
            // Boolean.parseBoolean yields true only for the text "true" in any case. "1", "yes" or
            // empty text give false rather than an error, so a misspelled value turns the flag off
            // without any warning.
            Settings.IS_PRODUCTION = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("ssl_enabled")) {
            Settings.SSL_ENABLED = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("api_url")) {
            Settings.API_URL = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("api_key")) {
            // The key is not stored as read: the trimmed text goes through Utils.stringToBase64,
            // and Settings.API_KEY holds that result.
            Settings.API_KEY = Utils.stringToBase64(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("api_ver")) {
            Settings.API_VER = builder.toString().trim();
        }

        else if (localName.equalsIgnoreCase("url_scheme")) {
            // url_scheme is stored as plain trimmed text, with no check of its form.
            Settings.URL_SCHEME = builder.toString().trim();
        }

        else if (localName.equalsIgnoreCase("is_mono_dealer")) {
            Settings.IS_MONO_DEALER = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("dealer_network_id")) {
            Settings.DEALER_NETWORK_ID = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("gcm_sender_id")) {
            // The tag name and the field name differ here: gcm_sender_id writes
            // Settings.APP_SENDER_ID. When tracing a setting, search by tag rather than by field.
            Settings.APP_SENDER_ID = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("package_name")) {
            Settings.PACKAGE_NAME = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("legal_info_url")) {
            Settings.LEGAL_INFO_URL = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("is_pro_version")) {
            // is_pro_version writes Settings.PRO_VERSION, using the same true-only-for-"true" rule
            // as the other flags.
            Settings.PRO_VERSION = Boolean.parseBoolean(builder.toString().trim());
        }

        else if (localName.equalsIgnoreCase("news_per_page")) {
            // Integer.parseInt throws NumberFormatException for empty or non-numeric text such as
            // "ten" or "1.5". That unchecked exception leaves endElement and ends the parse, so
            // later elements are never read while earlier ones stay applied.
            Settings.NEWS_PER_PAGE = Integer.parseInt(builder.toString().trim());
        }

        else if (localName.equalsIgnoreCase("show_tutorial")) {
            Settings.SHOW_TUTORIAL = Boolean.parseBoolean(builder.toString().trim());
        }

        else if (localName.equalsIgnoreCase("service_date_step")) {
            // These are read as plain ints with the same failure rule as news_per_page. Nothing
            // checks the range, so zero or negative values are accepted.
            Settings.SERVICE_DATE_STEP = Integer.parseInt(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_date_slots")) {
            Settings.SERVICE_DATE_SLOTS = Integer.parseInt(builder.toString().trim());
        }

        else if (localName.equalsIgnoreCase("cache_expiration")) {
            // The XML gives minutes and the field stores milliseconds: 5 becomes 5 * 60 * 1000 =
            // 300000. Long.parseLong runs first, so the multiplication uses long arithmetic, and
            // only inputs above 153722867280912 minutes would overflow and wrap.
            Settings.CACHE_EXPIRATION = Long.parseLong(builder.toString().trim()) * 60 * 1000;
        } else if (localName.equalsIgnoreCase("cache_response_expiration")) {
            // This uses the same minute-to-millisecond conversion as cache_expiration; 30 becomes
            // 1800000.
            Settings.CACHE_RESPONSE_EXPIRATION = Long.parseLong(builder.toString().trim()) * 60 * 1000;
        }

        else if (localName.equalsIgnoreCase("service_catalog_new_url")) {
            // These catalog and parts URLs are kept as raw trimmed text.
            Settings.SERVICE_CATALOG_NEW_URL = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("service_catalog_old_url")) {
            Settings.SERVICE_CATALOG_OLD_URL = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("service_auto_parts_url")) {
            Settings.SERVICE_AUTO_PARTS_URL = builder.toString().trim();
        }

        else if (localName.equalsIgnoreCase("service_catalog_new")) {
            // Names are compared as whole strings, not prefixes, so service_catalog_new does not
            // collide with service_catalog_new_url above. Branch order would matter only if one
            // tag were listed twice, in which case the first listing would win.
            Settings.SERVICE_CATALOG_NEW = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_catalog_old")) {
            Settings.SERVICE_CATALOG_OLD = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_auto_parts")) {
            Settings.SERVICE_AUTO_PARTS = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_to")) {
            Settings.SERVICE_TO = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_so")) {
            Settings.SERVICE_SO = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_td")) {
            Settings.SERVICE_TD = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_book")) {
            Settings.SERVICE_BOOK = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_to_prices")) {
            Settings.SERVICE_TO_PRICES = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_to_choose_dealer_first")) {
            // service_to_choose_dealer_first writes Settings.SERVICE_TO_CHOOSE_DEALER_FISRT, so
            // the tag and field spellings differ.
            Settings.SERVICE_TO_CHOOSE_DEALER_FISRT = Boolean.parseBoolean(builder.toString().trim());
        }

        else if (localName.equalsIgnoreCase("hide_logo")) {
            Settings.HIDE_LOGO = Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("is_autocenter")) {
            Settings.IS_AUTOCENTER = Boolean.parseBoolean(builder.toString().trim());
        }else if (localName.equalsIgnoreCase("is_techcenter")) {
            Settings.IS_AUTOCENTER = Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("questions_and_answers")) {
            Settings.QUESTIONS_AND_ANSWERS = Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("telephone_book")) {
            Settings.TELEPHONE_BOOK = Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("master_rating")) {
            Settings.MASTER_RATING = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_history")) {
            Settings.SERVICE_HISTORY = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("service_callback")) {
            Settings.SERVICE_CALLBACK = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("choose_master")) {
            Settings.CHOOSE_MASTER = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("open_workorder")) {
            // open_workorder is stored in Settings.SERVICE_WORKORDER.
            Settings.SERVICE_WORKORDER = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("fines")) {
            Settings.FINES = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("moto")) {
            Settings.MOTO = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("toyotai")) {
            Settings.TOYOTAI = Boolean.parseBoolean(builder.toString().trim());
        } else if (localName.equalsIgnoreCase("kmr")) {
            Settings.KMR = Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("change_default_dealer")) {
            // change_default_dealer is stored in Settings.CHANGE_DEALERS_DEFAULT_ORDER.
            Settings.CHANGE_DEALERS_DEFAULT_ORDER = Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("integration_package")) {
            // The integration values are strings stored as trimmed text. The related
            // integration_button flags are read separately further down.
            Settings.INTEGRATION_PACKAGE = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("integration_scheme")) {
            Settings.INTEGRATION_SCHEME = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("integration_package_2")){
            Settings.INTEGRATION_PACKAGE_2 = builder.toString().trim();
        }
        else if(localName.equalsIgnoreCase("disable_phone_mask")){
            Settings.DISABLE_PHONE_MASK = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("credit")){
            Settings.SERVICE_CREDIT = Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("insurance")){
            Settings.SERVICE_INSURANCE = Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("flurry_key")) {
            // The analytics values are stored as trimmed text with no conversion, unlike api_key,
            // which goes through Utils.stringToBase64.
            Settings.FLURRY_KEY = builder.toString().trim();
        } else if (localName.equalsIgnoreCase("mixpanel_token")) {
            Settings.MIXPANEL_TOKEN = builder.toString().trim();
          }

        else if (localName.equalsIgnoreCase("brp")) {
            // brp writes Settings.IS_BRP.
            Settings.IS_BRP = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("techexpert")) {
            Settings.TECHEXPERT = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("payment")) {
            Settings.PAYMENT = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("yar")) {
            Settings.YAR = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("fordi")) {
            Settings.FORDI = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("indicator_panel")) {
            Settings.INDICATOR_PANEL = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("to_comment")) {
            Settings.TO_COMMENT = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("bc")) {
            Settings.BC= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("old_stocks_new")) {
            // old_stocks_new writes NEW_STOCKS_NOT_NATIVE, while old_stocks_old further down
            // writes OLD_STOCKS_NOT_NATIVE.
            Settings.NEW_STOCKS_NOT_NATIVE = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("seasons_works")) {
            Settings.SEASON_WORKS = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("hide_stock_count")) {
            Settings.HIDE_STOCK_COUNT = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("hide_prices_in_stocks_new")) {
            Settings.HIDE_PRICES_IN_STOCKS_NEW = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("hide_prices_in_stocks_old")) {
            Settings.HIDE_PRICES_IN_STOCKS_OLD = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("disable_ctc")) {
            Settings.DISABLE_CTC = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("unit")) {
            Settings.UNIT = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("loyality")) {
            Settings.LOYALITY = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("loyality_by_phone")) {
            Settings.LOYALITY_BY_PHONE = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("loyality_without_pin")) {
            Settings.LOYALITY_WITHOUT_PIN = Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("time_slots")){
            Settings.TIME_SLOTS = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("mooneys")){
            Settings.MOONEYS = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("sportcar")){
            Settings.SPORTCAR = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("molotok")){
            Settings.MOLOTOK = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("stocks_accessories")){
            Settings.STOCKS_ACCESSORIES = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("stocks_accessories_as_separate_service")){
            Settings.STOCKS_ACCESSORIES_AS_SEPARATE_SERVICE = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("used_stocks_as_separate_service")){
            Settings.USED_STOCKS_AS_SEPARATE_SERVICE = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("monobrand")){
            Settings.MONOBRAND = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("nlm")){
            Settings.NLM = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("disable_short_names")){
            // disable_short_names is stored in Settings.DISABLE_MASTER_SHORT_NAMES.
            Settings.DISABLE_MASTER_SHORT_NAMES = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("choose_city")){
            Settings.CHOOSE_CITY = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("service_site")){
            Settings.SERVICE_SITE = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("service_site_url")){
            // The URL and the service_site flag are read independently. Neither depends on the
            // other, and their order in the XML does not matter.
            Settings.SERVICE_SITE_URL = builder.toString().trim();
        }
        else if(localName.equalsIgnoreCase("repair")){
            Settings.REPAIR = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("mdrive")){
            Settings.MDRIVE= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("disable_offers_phone")){
            Settings.DISABLE_OFFERS_PHONE = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("integration_button")){
            Settings.INTEGRATION_BUTTON = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("integration_button_2")){
            Settings.INTEGRATION_BUTTON_2 = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("kia_magnitka")){
            Settings.KIA_MAGNITKA = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("keyauto")){
            Settings.KEYAUTO = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("audisaratov")){
            Settings.AUDISARATOV= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("baidu")){
            Settings.BAIDU= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("license")){
            // license writes Settings.ENABLE_LICENSE.
            Settings.ENABLE_LICENSE= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("trus_all")){
            Settings.TRUST_ALL_SERT = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("old_stocks_old")){
            Settings.OLD_STOCKS_NOT_NATIVE = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("borauto")){
            Settings.BORAUTO = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("gas")){
            Settings.GAS = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("appstore_link")){
            // appstore_link is stored in Settings.APP_STORE_DM_APP_URL.
            Settings.APP_STORE_DM_APP_URL = builder.toString().trim();
        }
        else if(localName.equalsIgnoreCase("custom_site")){
            Settings.CUSTOM_SITE = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("service_items")){
            // service_items is kept as one string, and any list it contains is not split here.
            Settings.SERVICE_ITEMS = builder.toString().trim();
        }
        else if(localName.equalsIgnoreCase("balt")){
            // balt writes Settings.BALTAUTO.
            Settings.BALTAUTO = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("avilon")){
            Settings.AVILON = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("not_reviewed_events_indication")){
            Settings.NOT_REVIEWED_EVENTS_INDICATION = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("motorcar")){
            Settings.MOTORCAR= Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("custom_start_date_in_timeslots")){
            Settings.CUSTOM_START_DATE_IN_TIMESLOTS = Boolean.parseBoolean(builder.toString().trim());
        }
        else if (localName.equalsIgnoreCase("phone_prefix")){
            // The phone prefix is kept as text rather than parsed as a number, so a leading plus
            // sign or leading zeros survive.
            Settings.PHONE_PREFIX = builder.toString().trim();
        }
        else if(localName.equalsIgnoreCase("simauto")){
            Settings.SIMAUTO= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("disable_additional_fields")){
            Settings.DISABLE_ADDITIONAL_FIELDS= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("old_data_selection")){
            Settings.OLD_DATA_SELECTION = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("suggestions_and_complains")){
            Settings.SUGGESTIONS_AND_COMPLAINS = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("address_book")){
            Settings.ADDRESS_BOOK = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("can_delete_history")){
            Settings.CAN_DELETE_HISTORY = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("change_stock_tabs_order")){
            // change_stock_tabs_order writes Settings.CHANGE_STOCKS_TAB_ORDER.
            Settings.CHANGE_STOCKS_TAB_ORDER = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("simautojaroslavl")){
            Settings.SIMAUTOJAROSLAVL = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("rolflahta")){
            Settings.ROLFLAHTA= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("custom_service")){
            Settings.CUSTOM_SERVICE= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("toyota_city")){
            Settings.TOYOTA_CITY= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("tolsar")){
            Settings.TOLSAR= Boolean.parseBoolean(builder.toString().trim());
        } else if(localName.equalsIgnoreCase("must_have_vin_and_reg_number")) {
            Settings.MUST_HAVE_VIN_AND_REG_NUMBER = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("cheshskiy_dom")) {
            // cheshskiy_dom writes Settings.CHESHSKIYDOM.
            Settings.CHESHSKIYDOM= Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("news_comments")) {
            Settings.NEWS_COMMENTS = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("is_coverpage_sdk_enabled")) {
            Settings.IS_COVERPAGE_SDK_ENABLED = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("is_old_scores_enabled")) {
            Settings.IS_OLD_SCORES_ENABLED = Boolean.parseBoolean(builder.toString().trim());
        }
        else if(localName.equalsIgnoreCase("is_news_search_enabled")) {
            Settings.IS_NEWS_SEARCH_ENABLED = Boolean.parseBoolean(builder.toString().trim());
        }
        // This clear runs after every closing tag, matched or not. As a result, a parent's buffer
        // holds only the text after its last child: <p><a>x</a>y</p> leaves "y" at the close of p,
        // not "xy".
        builder.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one element's text across several characters calls, for example around
        // entity references or at the parser's buffer boundaries. The chunks are therefore
        // appended rather than assigned; "a&amp;b" can arrive as three calls that join to "a&b".
        builder.append(ch, start, length);
    }

    /**
     * The locator is dropped, so this handler keeps no position information for values that fail
     * to parse.
     */
    @Override
    public void setDocumentLocator(Locator locator) {

    }

    /**
     * Prefix mappings are ignored, because matching uses only local names.
     */
    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {

    }

    /**
     * There is nothing to undo, since startPrefixMapping records nothing.
     */
    @Override
    public void endPrefixMapping(String prefix) throws SAXException {

    }

    /**
     * Whitespace that a validating parser reports as ignorable is not added to the buffer. Other
     * whitespace arrives through characters and is removed by trim.
     */
    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

    }

    /**
     * Processing instructions add no text and set no Settings field.
     */
    @Override
    public void processingInstruction(String target, String data) throws SAXException {

    }

    /**
     * An entity the parser skips adds no text, so a value containing an unresolved entity
     * reference is stored without it.
     */
    @Override
    public void skippedEntity(String name) throws SAXException {

    }
}
