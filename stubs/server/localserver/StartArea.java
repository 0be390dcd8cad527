// Part of the local replacement of the app's server (stubs/): the start endpoints (version, banners) and served files.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * GET /version/check, GET /ad/adListByPostion, and the files the replies point at:
 * GET /img/{name}.png (a drawn placeholder) and GET /upload/{id} (uploaded bytes).
 */
final class StartArea extends Area {

    StartArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.get("/version/check", this::checkVersion)
                .get("/ad/adListByPostion", this::bannersByPosition)
                .prefix("/img/", this::image)
                .prefix("/upload/", this::upload);
    }

    /** The newest version record of the channel (else of channel "default"). AppVersion. */
    private MockResponse checkVersion(ApiRequest request) {
        String channel = request.query("channel");
        JsonObject best = newest(channel);
        if (best == null) {
            best = newest("default");
        }
        if (best == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "暂无版本信息");
        }
        return Reply.ok("获取成功", best.deepCopy());
    }

    private JsonObject newest(String channel) {
        if (channel == null) {
            return null;
        }
        JsonObject best = null;
        for (JsonObject v : store.where("appVersions", "channel", channel)) {
            if (best == null || integer(v, "versionCode") > integer(best, "versionCode")) {
                best = v;
            }
        }
        return best;
    }

    /** The banners of one position (query "postion", as the app spells it), by their sort. BannerBean. */
    private MockResponse bannersByPosition(ApiRequest request) {
        String position = request.query("postion");
        if (position == null) {
            position = request.query("position");
        }
        if (empty(position)) {
            return Reply.fail("缺少广告位置");
        }
        List<JsonObject> rows = new ArrayList<>(store.where("banners", "position", position.trim()));
        Collections.sort(rows, Comparator.comparingInt(r -> integer(r, "sort")));
        return Reply.ok("获取成功", copies(rows));
    }

    private MockResponse image(ApiRequest request) {
        String name = request.path.substring("/img/".length());
        return Reply.bytes("image/png", Images.placeholder(name, 96));
    }

    private MockResponse upload(ApiRequest request) {
        Store.Upload u = store.upload(request.path.substring("/upload/".length()));
        if (u == null) {
            return Reply.notFound(request.method, request.path);
        }
        return Reply.bytes(u.contentType, u.bytes);
    }
}
