/*
 * Looks up two server settings published as content files: the current Rdomain string and the
 * WebFront URL. Each public method checks its one-slot output array and fetches the content
 * through the sync factory's ContentClient, with retries. It then reads the single returned file
 * path with FileUtils.readBytes and writes the value into the slot. The calls block while sleeping
 * between retries, and an InterruptedException ends them with CANCELED.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;
import jp.co.draratro.smarttrainer.platform.analytics.ContentClient;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> スマトレファシリティを使ってサーバーのURLを取得する。
 */
public class ServerAddressResolver {

    private static SyncError fetchWithRetry(ContentClient contentAPI, String type) throws InterruptedException {
        SyncError err = null;
        // Up to three loadContent calls are made, and only ERR_NETWORK and ERR_SERVICE_UNAVAILABLE
        // are retried. Each of those results is followed by a 3,000 ms sleep, including after the
        // third attempt, so three such failures block about 9 seconds before the last error is
        // returned.
        int retriesLeft = 3;

        while( retriesLeft != 0 ) {
            retriesLeft--;
            err = contentAPI.loadContent( type );
            if( err == SyncError.ERR_NETWORK || err == SyncError.ERR_SERVICE_UNAVAILABLE ) {
                Thread.sleep( 3000L );
            } else {
                break;
            }
        }

        return err;
    }

    /**
     * 現在のRdomain番号を取得する。
     *
     * @param response
     *            Rdomain番号文字列を格納する。長さは1とする。
     *
     * @return 処理結果ステータス。正常終了の場合は<code>SyncError#OK</code>。
     *         {@link SyncError}を参照。
     */
    public static SyncError fetchRdomain( String[] response ) {
        SyncError err;

        // A null array, or one whose length is not 1, returns ERR_INVALID_PARAMS without being
        // touched.
        if( response != null && response.length == 1 ) {
            SyncFactoryProvider.getFactory();
            String rdm[] = new String[] { "" };
            try {
                err = requestRdomains( rdm );
            } catch( InterruptedException e1 ) {
                err = SyncError.CANCELED;
                // On interruption the output slot is left as it was.
                return err;
            }
            // Missing RDOMAINS data counts as success. response[0] is written on every other path,
            // and it is "" when nothing was read.
            if( err == SyncError.ERR_DATA_NOT_FOUND ) {
                err = SyncError.OK;
            }
            response[0] = rdm[0];

        } else {
            err = SyncError.ERR_INVALID_PARAMS;
        }
        return err;
    }

    /**
     * 現在のURLを取得する。
     * @param response URLを格納する。長さは1とする。
     *
     * @return 処理結果ステータス。 {@link SyncError}を参照のこと。
     */
    public static SyncError fetchWebFrontUrl(String[] response ) {
        SyncError err;

        if( response != null && response.length == 1 ) {
            UserClient userAPI = SyncFactoryProvider.getFactory().getUserClient();
            // APIを呼び出す
            String[] url = new String[] { "" };
            String settingsUrl = userAPI.getSettingsUrl();
            try{
                err = requestWebFrontUrls( url );
            }catch( InterruptedException e1 ){
                err = SyncError.CANCELED;
                return err;
            }
            if( err == SyncError.ERR_DATA_NOT_FOUND ){
                err = SyncError.OK;
            }
            // An empty result, including ERR_DATA_NOT_FOUND and errors, yields the settings URL.
            // Otherwise the URL is returned with the settings path appended.
            if( url[0].isEmpty() ){
                response[0] = settingsUrl;
            }else{
                response[0] = url[0] + userAPI.getSettingsPath();
            }
        } else {
            err = SyncError.ERR_INVALID_PARAMS;
        }
        return err;
    }

    /**
     * RDomainsを取得する。
     *
     * @param out Rdomains文字列の配列が返る
     * @return I/O結果
     * @throws InterruptedException
     *             loadContentで中断が発生した。
     */
    private static SyncError requestRdomains( String[] out ) throws InterruptedException {
        SyncError err;
        ContentClient cl = SyncFactoryProvider.getFactory().getContentClient();
        err = fetchWithRetry( cl, "RDOMAINS" );
        if( err == SyncError.OK ) {
            List<String> lIds = cl.getFilePaths( "RDOMAINS", Arrays.asList( "SERVICE") );
            // Exactly one path is accepted; none or several give ERR_UNEXPECTED. Any non-OK result
            // from the fetch is returned unchanged.
            if( lIds != null && lIds.size() <= 1 && !lIds.isEmpty() ){
                Iterator<String> iterator = lIds.iterator();
                while( iterator.hasNext() ){
                    // The file's bytes are decoded whole and stored unparsed as the Rdomain
                    // string.
                    String str = TextFormat.bytesToString( FileUtils.readBytes( iterator.next() ) );
                    out[0] = str;
                }
                err = SyncError.OK;
            } else {
                err = SyncError.ERR_UNEXPECTED;
            }
        }
        return err;
    }

    /**
     * WebFront URLを取得する。<br>
     *
     * @param out WebFrontURLが返る
     * @return I/O結果
     * @throws InterruptedException
     *             loadContentで中断が発生した。
     */
    private static SyncError requestWebFrontUrls(String[] out) throws InterruptedException {
        SyncError err;
        ContentClient cl = SyncFactoryProvider.getFactory().getContentClient();
        err = fetchWithRetry( cl, "URLS" );
        if( err == SyncError.OK ) {
            List<String> lIds = cl.getFilePaths( "URLS", Arrays.asList( new String[] { "SERVICE" } ) );
            if( lIds != null && lIds.size() <= 1 && !lIds.isEmpty()) {
                for(String clid : lIds) {
                    String json = TextFormat.bytesToString( FileUtils.readBytes( clid) );
                    // 本体のJSONをパース
                    try {
                        // The single URLS file is parsed as JSON and its WebFront string is taken.
                        // Malformed JSON or a missing key gives ERR_UNEXPECTED and leaves out[0]
                        // unchanged.
                        String webFront = new JSONObject( json ).getString( "WebFront" );
                        out[0] = webFront;
                        err = SyncError.OK;
                    } catch (JSONException e) {
                        Logger2.logException( e );
                        err = SyncError.ERR_UNEXPECTED;
                    }
                    break;
                }
            }else {
                err = SyncError.ERR_UNEXPECTED;
            }
        }
        return err;
    }
}
