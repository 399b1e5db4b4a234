/*
 * Stand-in for the app's backend (the OutdoorMedia server), for running and testing the app here:
 * the in-memory state, seeded from /backend/data/seed.json, and the JSON endpoints computed from it.
 * Own code written from the app's callers (com.tw.almenex.comm.*Api); not the real server.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Store {
	// Values every advert gets when the seed or a release leaves them out (the app unboxes the numbers).
	private static final String ADVERT_DEFAULTS = "{title:'',keyword:'',image:'',videoImg:'',videoID:'',length:0.0,width:0.0,"
			+ "surfaces:1,mediaState:1,lighting:2,visitorFlowrate:4,trafficeFlowrate:4,monthPrice:0.0,yearPrice:0.0,"
			+ "releaseState:0,pageView:0,useState:1,scheduleDate:'',historyCustomer:'',mediaIntroduction:'',description:'',"
			+ "loactionMark:'',linkMan:'',linkPhone:'',opinion:'',mediaType:[],districtTypes:[]}";
	private static final String[] ADVERT_STRINGS = {"title", "keyword", "linkMan", "linkPhone", "loactionMark",
			"historyCustomer", "description", "mediaIntroduction"};
	private static final String[] ADVERT_INTS = {"createdBy", "lastUpdatedBy", "releaseState", "surfaces", "mediaState",
			"lighting", "trafficeFlowrate", "visitorFlowrate"};
	private static final String[] ADVERT_DOUBLES = {"length", "width", "monthPrice", "yearPrice"};

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final JsonObject seed;
	private final JsonArray accounts, auths, adverts, favorites, news, mediaTypes, districtTypes;
	private final JsonArray suggestions = new JsonArray();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	// The code last sent to each phone or e-mail; it stays here and is checked when a change comes with it.
	private final Map<String, String> captchas = new HashMap<String, String>();

	Store() {
		seed = gson.fromJson(new InputStreamReader(Store.class.getResourceAsStream("/backend/data/seed.json"),
				StandardCharsets.UTF_8), JsonObject.class);
		accounts = seed.getAsJsonArray("accounts");
		auths = seed.getAsJsonArray("authentications");
		adverts = seed.getAsJsonArray("adverts");
		favorites = seed.getAsJsonArray("favorites");
		news = seed.getAsJsonArray("news");
		mediaTypes = seed.getAsJsonArray("mediaTypes");
		districtTypes = seed.getAsJsonArray("districtTypes");
		for (JsonElement e : adverts) {
			JsonObject a = e.getAsJsonObject();
			JsonObject d = gson.fromJson(ADVERT_DEFAULTS, JsonObject.class);
			for (String k : a.keySet()) d.add(k, a.get(k));
			d.add("mediaType", named(mediaTypes, a.getAsJsonArray("mediaType")));
			d.add("districtTypes", named(districtTypes, a.getAsJsonArray("districtTypes")));
			d.add("lastUpdatedBy", d.get("createdBy"));
			for (String k : d.keySet()) a.add(k, d.get(k));
		}
		for (int i = 0; i < news.size(); i++) {
			JsonObject n = news.get(i).getAsJsonObject();
			n.addProperty("id", i + 1);
			n.add("type", byId(seed.getAsJsonArray("newsTypes"), "id", n.get("type").getAsInt()));
			n.addProperty("description", n.get("desc").getAsString());
			n.addProperty("pageViews", 0);
			n.addProperty("state", 1);
		}
	}

	/** Answers a JSON endpoint (path relative to /OutdoorMedia/), or null if there is none. */
	synchronized JsonObject call(String path, Map<String, String> p, String base) {
		switch (path) {
		case "appUser/account_isValidPhone.do":
			return code(account(p.get("info.account")) == null);
		case "appUser/account_regist.do": {
			String phone = p.get("info.account"), password = p.get("info.password");
			if (empty(phone) || empty(password) || account(phone) != null || !captcha(phone, p)) return code(false);
			int id = nextId(accounts, "accountId");
			JsonObject info = gson.fromJson("{nickname:'',email:'',sex:0,portrait:'',authenticationState:-1}", JsonObject.class);
			info.addProperty("accountID", id);
			JsonObject a = new JsonObject();
			a.addProperty("accountId", id);
			a.addProperty("account", phone);
			a.addProperty("password", password);
			a.add("userInfo", info);
			accounts.add(a);
			return code(true);
		}
		case "appUser/account_login.do": {
			JsonObject a = account(p.get("info.account"));
			if (a == null || !a.get("password").getAsString().equals(p.get("info.password"))) return code(false);
			return data(accountOut(a, base));
		}
		case "appUser/account_queryAccountByID.do": {
			JsonObject a = byId(accounts, "accountId", num(p.get("info.accountId")));
			return a == null ? code(false) : data(accountOut(a, base));
		}
		case "appUser/account_modifyPassword.do": {
			JsonObject a = account(p.get("info.account"));
			if (a == null || empty(p.get("info.password")) || !captcha(p.get("info.account"), p)) return code(false);
			a.addProperty("password", p.get("info.password"));
			return code(true);
		}
		case "appUser/account_captcha.do": {
			if (empty(p.get("info.account"))) return code(false);
			String captcha = String.format("%06d", random.nextInt(1000000));
			captchas.put(p.get("info.account"), captcha);
			System.out.println("[backend] captcha for " + p.get("info.account") + ": " + captcha);
			return code(true);
		}
		case "appUser/userInfo_isValidEmail.do": {
			String email = p.get("info.email");
			if (empty(email)) return code(false);
			for (JsonElement e : accounts) {
				if (email.equalsIgnoreCase(info(e).get("email").getAsString())) return code(false);
			}
			return code(true);
		}
		case "appUser/userInfo_modifyUserInfo.do": {
			JsonObject a = byId(accounts, "accountId", num(p.get("info.accountID")));
			if (a == null || p.containsKey("info.email") && !captcha(p.get("info.email"), p)) return code(false);
			JsonObject info = info(a);
			for (String k : new String[] {"email", "nickname"}) {
				if (p.containsKey("info." + k)) info.addProperty(k, p.get("info." + k));
			}
			if (p.containsKey("info.portrait")) info.addProperty("portrait", rel(p.get("info.portrait")));
			if (p.containsKey("info.sex")) info.addProperty("sex", num(p.get("info.sex")));
			return code(true);
		}
		case "appAuthentication/authentication_execute.do": {
			int id = num(p.get("info.accountID"));
			JsonObject a = byId(accounts, "accountId", id);
			if (a == null) return code(false);
			JsonObject r = byId(auths, "accountID", id);
			if (r == null) {
				r = new JsonObject();
				r.addProperty("accountID", id);
				auths.add(r);
			}
			r.addProperty("phone", p.get("info.phone"));
			r.addProperty("company", p.get("info.company"));
			r.addProperty("identityCard", p.get("info.identityCard"));
			r.addProperty("state", 0);
			JsonObject location = new JsonObject();
			location.addProperty("cityName", p.get("info.location.cityName"));
			r.add("location", location);
			info(a).addProperty("authenticationState", 0);
			return code(true);
		}
		case "appAuthentication/authentication_queryAuthenticationByAccountID.do": {
			JsonObject r = byId(auths, "accountID", num(p.get("info.accountID")));
			return r == null ? code(false) : data(r);
		}
		case "appSuggestion/suggestion_suggest.do": {
			if (empty(p.get("suggestion.content"))) return code(false);
			suggestions.add(gson.toJsonTree(p));
			return code(true);
		}
		case "appNews/news_queryByType.do": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			int type = num(p.get("vo.type.id"));
			for (JsonElement e : news) {
				if (e.getAsJsonObject().getAsJsonObject("type").get("id").getAsInt() == type) list.add(newsOut(e, base));
			}
			return page(list, p.get("vo.startIndex"), p.get("vo.endIndex"));
		}
		case "appNews/news/news_queryHotNews.do": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : news) list.add(newsOut(e, base));
			list.sort(Comparator.comparingInt((JsonObject n) -> -n.get("pageViews").getAsInt()));
			return page(list, null, "10");
		}
		case "template/mediaType_queryAll.do":
			return data(mediaTypes);
		case "template/districtType_queryAll.do":
			return data(districtTypes);
		case "template/mediaLoaction_queryAll.do": {
			JsonArray list = new JsonArray();
			for (JsonElement e : adverts) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("releaseState").getAsInt() == 3 && a.has("loaction")) list.add(a.get("loaction"));
			}
			return data(list);
		}
		case "appAdvertisement/advertisement_release.do": {
			if (byId(accounts, "accountId", num(p.get("info.createdBy"))) == null) return code(false);
			JsonObject a = gson.fromJson(ADVERT_DEFAULTS, JsonObject.class);
			a.addProperty("id", nextId(adverts, "id"));
			apply(a, p);
			adverts.add(a);
			return code(true);
		}
		case "appAdvertisement/advertisement_modify.do": {
			JsonObject a = byId(adverts, "id", num(p.get("info.id")));
			if (a == null) return code(false);
			apply(a, p);
			return code(true);
		}
		case "appAdvertisement/advertisement_remove.do": {
			boolean removed = false;
			for (String id : (p.get("ids") == null ? "" : p.get("ids")).split(",")) {
				JsonObject a = id.trim().isEmpty() ? null : byId(adverts, "id", num(id.trim()));
				if (a == null) continue;
				adverts.remove(a);
				for (JsonElement f : favorites) f.getAsJsonObject().getAsJsonArray("advertisements").remove(a.get("id"));
				removed = true;
			}
			return code(removed);
		}
		case "appAdvertisement/advertisement_modifyPageView.do": {
			JsonObject a = byId(adverts, "id", num(p.get("info.id")));
			if (a == null) return code(false);
			a.addProperty("pageView", a.get("pageView").getAsInt() + 1);
			return code(true);
		}
		case "appAdvertisement/advertisement_queryByCreater.do":
		case "appAdvertisement/advertisement_queryByConditions.do":
			return page(search(p, base), p.get("info.startIndex"), p.get("info.endIndex"));
		case "appAdvertisement/advertisement_queryCountByConditions.do":
			return data(new JsonPrimitive(search(p, base).size()));
		case "appAdvertisement/advertisement_queryTop.do": {
			Map<String, String> released = new HashMap<String, String>();
			released.put("info.releaseState", "3");
			List<JsonObject> list = search(released, base);
			list.sort(Comparator.comparingInt((JsonObject a) -> -a.get("pageView").getAsInt()));
			return data(gson.toJsonTree(list.subList(0, Math.min(10, list.size()))));
		}
		case "appFavorite/favorite_create.do": {
			int owner = num(p.get("favorite.createdBy"));
			if (empty(p.get("favorite.name")) || byId(accounts, "accountId", owner) == null) return code(false);
			JsonObject f = new JsonObject();
			f.addProperty("id", nextId(favorites, "id"));
			f.addProperty("name", p.get("favorite.name"));
			f.addProperty("remark", p.get("favorite.remark") == null ? "" : p.get("favorite.remark"));
			f.addProperty("createdBy", owner);
			f.add("advertisements", new JsonArray());
			favorites.add(f);
			return code(true);
		}
		case "appFavorite/favorite_removeByID.do":
			return code(favorites.remove(byId(favorites, "id", num(p.get("favorite.id")))));
		case "appFavorite/favorite_queryFavoritesByCreater.do":
		case "appFavorite/appFavorite/favorite_queryItemsByFavoriteID.do": {
			boolean byOwner = path.endsWith("Creater.do");
			int want = num(p.get(byOwner ? "favorite.createdBy" : "favorite.id"));
			JsonArray list = new JsonArray();
			for (JsonElement e : favorites) {
				if (e.getAsJsonObject().get(byOwner ? "createdBy" : "id").getAsInt() == want) list.add(favoriteOut(e, base));
			}
			return data(list);
		}
		case "appFavorite/favorite_addItems.do":
		case "appFavorite/favorite_removeItems.do": {
			JsonObject f = byId(favorites, "id", num(p.get("favorite.id")));
			if (f == null || (p.containsKey("favorite.createdBy")
					&& f.get("createdBy").getAsInt() != num(p.get("favorite.createdBy")))) return code(false);
			JsonArray items = f.getAsJsonArray("advertisements");
			for (String id : indexed(p, "favorite.advertisements")) {
				JsonPrimitive v = new JsonPrimitive(num(id));
				items.remove(v);
				if (path.endsWith("addItems.do") && byId(adverts, "id", v.getAsInt()) != null) items.add(v);
			}
			return code(true);
		}
		case "version/version_execute.do": {
			JsonObject v = new JsonObject();
			v.addProperty("code", seed.get("version").getAsString());
			return data(v);
		}
		default:
			return null;
		}
	}

	/** Stores an uploaded picture and answers its absolute URL. */
	synchronized JsonObject upload(byte[] image, String base) {
		boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
		String name = "u" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
		uploads.put(name, image);
		return data(new JsonPrimitive(base + "images/" + name));
	}

	synchronized byte[] uploaded(String name) {
		return uploads.get(name);
	}

	/** The news item for the details page, its page views counted; null if there is none. */
	synchronized JsonObject newsItem(int id, String base) {
		JsonObject n = byId(news, "id", id);
		if (n == null) return null;
		n.addProperty("pageViews", n.get("pageViews").getAsInt() + 1);
		return newsOut(n, base);
	}

	// Adverts matching the query keys that are present, newest first, as sent to the app.
	private List<JsonObject> search(Map<String, String> p, String base) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = adverts.size() - 1; i >= 0; i--) {
			JsonObject a = adverts.get(i).getAsJsonObject();
			String v;
			if ((v = p.get("info.releaseState")) != null && a.get("releaseState").getAsInt() != num(v)) continue;
			if ((v = p.get("info.createdBy")) != null && a.get("createdBy").getAsInt() != num(v)) continue;
			if ((v = p.get("info.mediaState")) != null && a.get("mediaState").getAsInt() != num(v)) continue;
			if ((v = p.get("info.mediaType.id")) != null && byId(a.getAsJsonArray("mediaType"), "id", num(v)) == null) continue;
			if ((v = p.get("info.districtTypes[0].id")) != null
					&& byId(a.getAsJsonArray("districtTypes"), "id", num(v)) == null) continue;
			if ((v = p.get("info.keyword")) != null && !(a.get("title").getAsString() + " " + a.get("keyword").getAsString()
					+ " " + a.get("loactionMark").getAsString()).contains(v)) continue;
			if ((v = p.get("info.loaction.cityName")) != null && !v.isEmpty()) {
				String city = a.has("loaction") ? a.getAsJsonObject("loaction").get("cityName").getAsString() : "";
				// "北京" and "北京市" name the same city
				if (city.isEmpty() || !(city.startsWith(v) || v.startsWith(city))) continue;
			}
			list.add(advertOut(a, base));
		}
		return list;
	}

	// Sets the advert fields that a release or modify request sends, and leaves the others.
	private void apply(JsonObject a, Map<String, String> p) {
		for (String k : ADVERT_STRINGS) {
			if (p.get("info." + k) != null) a.addProperty(k, p.get("info." + k));
		}
		for (String k : ADVERT_INTS) {
			if (isNumber(p.get("info." + k))) a.addProperty(k, (int) Double.parseDouble(p.get("info." + k)));
		}
		for (String k : ADVERT_DOUBLES) {
			if (isNumber(p.get("info." + k))) a.addProperty(k, Double.parseDouble(p.get("info." + k)));
		}
		if (p.get("info.image") != null) a.addProperty("image", rel(p.get("info.image")));
		String date = p.get("info.scheduleDate");
		if (date != null) a.addProperty("scheduleDate", date.matches("\\d{4}-\\d{1,2}-1") ? date.substring(0, date.length() - 2) : date);
		if (p.containsKey("info.loaction.longitude") || p.containsKey("info.loaction.cityName")) {
			JsonObject l = a.has("loaction") ? a.getAsJsonObject("loaction") : new JsonObject();
			for (String k : new String[] {"provinceName", "cityName", "townName", "streetAddress"}) {
				if (p.get("info.loaction." + k) != null) l.addProperty(k, p.get("info.loaction." + k));
			}
			for (String k : new String[] {"longitude", "latitude"}) {
				if (isNumber(p.get("info.loaction." + k))) l.addProperty(k, Double.parseDouble(p.get("info.loaction." + k)));
			}
			a.add("loaction", l);
		}
		List<String> types = indexed(p, "info.mediaType"), districts = indexed(p, "info.districtTypes");
		if (!types.isEmpty()) a.add("mediaType", named(mediaTypes, gson.toJsonTree(types).getAsJsonArray()));
		if (!districts.isEmpty()) a.add("districtTypes", named(districtTypes, gson.toJsonTree(districts).getAsJsonArray()));
		a.addProperty("opinion", "");
	}

	private JsonObject advertOut(JsonObject a, String base) {
		JsonObject o = a.deepCopy();
		int owner = a.get("createdBy").getAsInt(), released = 0;
		for (JsonElement e : adverts) {
			JsonObject x = e.getAsJsonObject();
			if (x.get("createdBy").getAsInt() == owner && x.get("releaseState").getAsInt() == 3) released++;
		}
		o.addProperty("accountId", owner);
		o.addProperty("releaseCount", String.valueOf(released));
		o.addProperty("image", abs(a.get("image").getAsString(), base));
		o.addProperty("videoImg", abs(a.get("videoImg").getAsString(), base));
		return o;
	}

	private JsonObject favoriteOut(JsonElement f, String base) {
		JsonObject o = f.getAsJsonObject().deepCopy();
		JsonArray list = new JsonArray();
		for (JsonElement id : o.getAsJsonArray("advertisements")) {
			JsonObject a = byId(adverts, "id", id.getAsInt());
			if (a != null) list.add(advertOut(a, base));
		}
		o.add("advertisements", list);
		return o;
	}

	private JsonObject accountOut(JsonObject a, String base) {
		JsonObject o = a.deepCopy();
		o.remove("password");
		info(o).addProperty("portrait", abs(info(a).get("portrait").getAsString(), base));
		return o;
	}

	private JsonObject newsOut(JsonElement n, String base) {
		JsonObject o = n.getAsJsonObject().deepCopy();
		o.addProperty("img", abs(o.get("img").getAsString(), base));
		return o;
	}

	// startIndex is an offset, endIndex a row count (as the app's callers use them); absent means all rows.
	private static JsonObject page(List<JsonObject> all, String start, String count) {
		int from = Math.min(all.size(), isNumber(start) ? Math.max(0, num(start)) : 0);
		int to = isNumber(count) ? Math.min(all.size(), from + Math.max(0, num(count))) : all.size();
		JsonObject o = data(new Gson().toJsonTree(all.subList(from, to)));
		o.addProperty("total", all.size());
		return o;
	}

	// Values of the keys prefix[0].id, prefix[1].id, ... in index order.
	private static List<String> indexed(Map<String, String> p, String prefix) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; p.get(prefix + "[" + i + "].id") != null; i++) list.add(p.get(prefix + "[" + i + "].id"));
		return list;
	}

	// Catalogue entries ({id, name}) for a list of ids; unknown ids are left out.
	private static JsonArray named(JsonArray catalogue, JsonArray ids) {
		JsonArray list = new JsonArray();
		if (ids == null) return list;
		for (JsonElement id : ids) {
			JsonObject t = isNumber(id.getAsString()) ? byId(catalogue, "id", num(id.getAsString())) : null;
			if (t != null) list.add(t);
		}
		return list;
	}

	// Pictures are stored relative to /OutdoorMedia/ and answered as absolute URLs under the request's host.
	private static String abs(String list, String base) {
		StringBuilder b = new StringBuilder();
		for (String s : list.split(";", -1)) b.append(s.isEmpty() || s.startsWith("http") ? s : base + s).append(';');
		return b.substring(0, b.length() - 1);
	}

	private static String rel(String list) {
		StringBuilder b = new StringBuilder();
		for (String s : list.split(";", -1)) {
			int i = s.indexOf("/OutdoorMedia/");
			b.append(i >= 0 ? s.substring(i + "/OutdoorMedia/".length()) : s).append(';');
		}
		return b.substring(0, b.length() - 1);
	}

	private JsonObject account(String phone) {
		for (JsonElement e : accounts) {
			if (e.getAsJsonObject().get("account").getAsString().equals(phone)) return e.getAsJsonObject();
		}
		return null;
	}

	private static JsonObject info(JsonElement account) {
		return account.getAsJsonObject().getAsJsonObject("userInfo");
	}

	private static JsonObject byId(JsonArray list, String key, int id) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsInt() == id) return o;
		}
		return null;
	}

	private static int nextId(JsonArray list, String key) {
		int max = 0;
		for (JsonElement e : list) max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
		return max + 1;
	}

	/** The SMS or e-mail: the code last sent to a phone or e-mail address. */
	synchronized String captchaSent(String account) {
		return captchas.get(account);
	}

	// Whether the request carries the code sent to that phone or e-mail; a right one is used up.
	private boolean captcha(String account, Map<String, String> p) {
		String sent = captchas.get(account);
		if (sent == null || !sent.equals(p.get("info.captcha"))) return false;
		captchas.remove(account);
		return true;
	}

	private static JsonObject code(boolean ok) {
		JsonObject o = new JsonObject();
		o.addProperty("success", ok ? 1 : 0);
		return o;
	}

	private static JsonObject data(JsonElement data) {
		JsonObject o = code(true);
		o.add("data", data);
		return o;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static boolean isNumber(String s) {
		return s != null && s.trim().matches("-?\\d+(\\.\\d+)?");
	}

	// A number parameter; a missing or malformed one gives -1, which matches nothing.
	private static int num(String s) {
		return isNumber(s) ? (int) Double.parseDouble(s.trim()) : -1;
	}
}
