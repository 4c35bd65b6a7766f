#!/usr/bin/env python3
"""Stand-in for the travel app's servers, for the tests and the start command (Python 3 standard library only).

One process answers, on 127.0.0.1, everything the app calls (stubs/hosts maps every host name to 127.0.0.1):
  * the backend under its eleven host names: user/favorite/orders/scenic/hotel/relaxation/specialty/brand/main
    .ashx and tools/hc_ajax.ashx, routed by file name and `action` (version prefix and host are ignored), plus the
    product.ashx information/photos calls and main.ashx search (see README.md);
  * the SMS gateway (…/asmx/smsservice.aspx): the code is printed to stdout for the tester;
  * WeChat's https://api.weixin.qq.com/sns/userinfo, from the WEIXIN entry of stubs/third_party.json;
  * the news page http://app.example/zggtslapp/webview/block.aspx?id=…, and a generated PNG for any /img/ path
    and for i6.topit.me.
State (catalogue, users, tokens, favourites, orders) is loaded from seed.json at each start and kept in memory.
Start: sudo python3 stubs/server/server.py [--port 80] [--https-port 443]; prints "ready" once both sockets
listen, then one line per request.
"""
import argparse
import hashlib
import html
import json
import math
import os
import re
import secrets
import ssl
import struct
import sys
import threading
import time
import zlib
from decimal import Decimal, InvalidOperation
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
STUBS = os.path.dirname(HERE)
IMG = "http://www.railapp.example/img/%s.png"
OK = "请求成功"
CHANNEL = {"scenic": "6", "hotel": "7", "relaxation": "8", "food": "9", "specialty": "10", "house": "1", "brand": "2"}
KIND = {c: k for k, c in CHANNEL.items()}
NOT_LOGGED_IN = {"status": -1, "msg": "请先登录"}
NO_PRODUCT = {"status": 1, "msg": "产品不存在"}
USER_KEYS = "user_name nick_name avatar point amount address sex".split()
SEXES = ("\u4fdd\u5bc6", "\u7537", "\u5973")

# Key shape of each kind of row or result, as the callers read it: "out=source" or "key" (same name).
SHAPES = {name: [tuple((f + "=" + f).split("=")[:2]) for f in spec.split()] for name, spec in {
    "product": "productId productName imgUrl price sellPrice vipPrice tel address introduction",  # scenic list, search
    "hot": "productId productName imgUrl address price sellPrice",  # hotel/relaxation/sale lists (HotelHot_Modle)
    "screen": "id=productId title=productName img_url=imgUrl address price",  # hotel search (HotelScreen_Modle)
    "specialty": "productId productName imgUrl price weight addTime",
    "food": "productId productName imgUrl price tel address",
    "house": "productId productName imgUrl vipPrice tel addTime address",
    "brand": "productId productName imgUrl tel address introduction",
    "scenic_detail": "productId productName imgUrl price sellPrice vipPrice tel address introduction latitude longitude",
    "hotel_detail": "id=productId title=productName img_url=imgUrl telephone=tel address introduction latitude longitude",
    # relaxation and main-pager results double as the screen's one ticket row (beans.RoomList keys)
    "relaxation_detail": "id=productId title=productName img_url=imgUrl telephone=tel address introduction latitude longitude"
                         " price sell_price=sellPrice vip_price=vipPrice",
    "specialty_detail": "productId productName imgUrl addTime tel buyIntroduction introduction price sellPrice vipPrice",
    "house_detail": "productId title=productName img_url=imgUrl address tel project_pro layout price opening",
    "pager_detail": "productId productName imgUrl address tel introduction title=productName price sell_price=sellPrice"
                    " vip_price=vipPrice",
    "price": "id title price sellPrice vipPrice",
    "room": "id title img_url=imgUrl price sell_price=sellPrice vip_price=vipPrice breakfast cancel wifi",
    "favorite": "productId categoryId=channelId sellPrice vipPrice imgUrl",
    "goods": "productId productName imgUrl price sellPrice",
    "news": "id title imgUrl addTime",
    "order": "idStr orderNo status orderAmount addTime",
    "order_detail": "idStr orderNo status orderAmount addTime acceptName mobile email message useTime quantity",
}.items()}


def shape(obj, name):
    return {out: obj.get(src, "") for out, src in SHAPES[name]}


def as_int(value, default):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def as_float(value):
    try:
        return float(value)
    except (TypeError, ValueError):
        return 0.0


def money(value):
    try:
        return Decimal(value)
    except (TypeError, InvalidOperation):
        return None


def pick(items, q, field, every=("",)):
    """Keeps the items whose field (a value or a list of values) holds the parameter of that name; every: no filter."""
    value = q.get(field, "")
    if value in every:
        return items
    return [p for p in items if value in (p.get(field) if isinstance(p.get(field), list) else [p.get(field)])]


def png(seed_text, width=96, height=64):
    """A solid-colour PNG whose colour follows seed_text."""
    rgb = hashlib.md5(seed_text.encode()).digest()[:3]
    raw = (b"\0" + rgb * width) * height
    chunk = lambda tag, data: struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


ROUTES = {}


def route(file, action):
    def register(fn):
        ROUTES[(file, action)] = fn
        return fn
    return register


class Backend:
    def __init__(self, seed):
        self.lock = threading.Lock()
        self.products, self.items = {}, {}  # productId -> product; price entry / room id -> (entry, product)
        for p in seed["products"]:
            p = dict(p, channelId=CHANNEL[p["kind"]])
            p.setdefault("imgUrl", IMG % p.get("img", p["productId"]))
            p["prices"] = [dict(e, dates=e.get("dates", p.get("dates", []))) for e in p.get("prices", [])]
            p["rooms"] = [dict(r, dates=r.get("dates", p.get("dates", [])), imgUrl=r.get("imgUrl", IMG % r["id"]))
                          for r in p.get("rooms", [])]
            for entry in p["prices"] + p["rooms"]:
                assert entry["id"] not in self.items and entry["id"] not in self.products, entry["id"]
                self.items[entry["id"]] = (entry, p)
            assert p["productId"] not in self.products and p["productId"] not in self.items, p["productId"]
            self.products[p["productId"]] = p
        self.brands = seed["hotelBrands"]
        self.deals = seed["deals"]
        self.adverts = [dict(a, imgUrl=a.get("imgUrl", IMG % ("ad_" + a["productId"]))) for a in seed["adverts"]]
        self.news = {n["id"]: dict(n, imgUrl=n.get("imgUrl", IMG % ("news_" + n["id"]))) for n in seed["news"]}
        self.goods = {k: [dict(g, imgUrl=g.get("imgUrl", IMG % ("goods_%s_%d" % (k, i)))) for i, g in enumerate(v)]
                      for k, v in seed["goods"].items()}
        self.users = {u["user_name"]: dict(u) for u in seed["users"]}
        self.favorites = [dict(f) for f in seed["favorites"]]
        self.tokens, self.orders, self.order_seq = {}, [], 0

    # ---- helpers ----
    def of_kind(self, kind, q):
        items = [p for p in self.products.values() if p["kind"] == kind]
        return pick(items, q, "city")

    def ads(self, slot):
        return [{"id": a["productId"], "productId": a["productId"], "channelId": self.products[a["productId"]]["channelId"],
                 "imgUrl": a["imgUrl"]} for a in self.adverts if slot in a["slots"]]

    @staticmethod
    def page(q, items):
        page, size = as_int(q.get("page"), 1), max(1, min(as_int(q.get("pageSize"), 10), 100))
        return items[(page - 1) * size: page * size] if page >= 1 else []

    def listing(self, q, items, row_shape, slot=None):
        """A page of items; `advert` both at the top and inside result (callers read either), totalCount on top."""
        adverts = self.ads(slot)
        rows = [shape(p, row_shape) for p in self.page(q, items)]
        return {"status": 0, "msg": OK, "totalCount": len(items), "advert": adverts,
                "result": {"list": rows, "advert": adverts, "totalCount": len(items)}}

    def user(self, q):
        return self.users.get(self.tokens.get(q.get("token", "")))

    def signed_in(self, user):
        token = secrets.token_hex(16)
        self.tokens[token] = user["user_name"]
        return {"status": 1, "msg": "登录成功", "token": token, "info": {k: user.get(k, "") for k in USER_KEYS}}

    def resolve(self, q):
        """The bought item named by priceId (or, failing that, id): a price entry, a room, or a product itself."""
        for key in ("priceId", "id"):
            value = q.get(key, "")
            if value in self.items:
                return self.items[value]
            if value in self.products:
                return self.products[value], self.products[value]
        return None, None

    def product(self, q):
        """The product named by id (a price entry or room id names its product)."""
        pid = q.get("id", "")
        return self.products.get(pid) or (self.items[pid][1] if pid in self.items else None)

    def detail(self, q, result_shape, **lists):
        """Any product, in the key shape of the calling screen; lists: extra keys computed from the product."""
        p = self.product(q)
        if not p:
            return NO_PRODUCT
        return {"status": 0, "msg": OK, "result": dict(shape(p, result_shape), **{k: f(p) for k, f in lists.items()})}

    # ---- user.ashx ----
    @route("user.ashx", "login")
    def login(self, q):
        user = self.users.get(q.get("username", ""))
        if not user or user.get("password") is None or user["password"] != q.get("password"):
            return {"status": 0, "msg": "帐号或密码错误"}
        return self.signed_in(user)

    @route("user.ashx", "register")
    def register(self, q):
        mobile, password = q.get("mobile", ""), q.get("password", "")
        if not re.fullmatch(r"1\d{10}", mobile) or not password:
            return {"status": 0, "msg": "手机号或密码无效"}
        if mobile in self.users:
            return {"status": 0, "msg": "该会员名已经存在"}
        self.users[mobile] = {"user_name": mobile, "mobile": mobile, "password": password, "nick_name": mobile,
                              "real_name": "", "avatar": IMG % "avatar", "point": "0", "amount": "0.00",
                              "address": "", "sex": SEXES[0]}
        return {"status": 1, "msg": "注册成功"}

    @route("user.ashx", "thirdPartyLogin")
    def third_party_login(self, q):
        uid = q.get("uid", "")
        if not uid:
            return {"status": 0, "msg": "缺少uid"}
        user = next((u for u in self.users.values() if u.get("uid") == uid), None)
        if user is None:
            user = {"user_name": "tp_" + uid, "uid": uid, "mobile": "", "password": None,
                    "nick_name": q.get("nickName") or uid, "real_name": "", "avatar": q.get("icon") or IMG % "avatar",
                    "point": "0", "amount": "0.00", "address": "", "sex": SEXES[0]}
            self.users[user["user_name"]] = user
        return self.signed_in(user)

    @route("user.ashx", "signOut")
    def sign_out(self, q):
        user = self.user(q)
        if not user or q.get("userName", user["user_name"]) != user["user_name"]:
            return {"status": 0, "msg": "注销失败"}
        del self.tokens[q["token"]]
        return {"status": 1, "msg": "注销成功"}

    @route("user.ashx", "updatePassword")
    def update_password(self, q):
        user = self.user(q)
        if not user:
            return NOT_LOGGED_IN
        if user.get("password") is None or user["password"] != q.get("oldPassword"):
            return {"status": 0, "msg": "旧密码不正确"}
        if not q.get("newPassword"):
            return {"status": 0, "msg": "新密码不能为空"}
        user["password"] = q["newPassword"]
        return {"status": 1, "msg": "修改成功"}

    @route("user.ashx", "editUser")
    def edit_user(self, q):
        user = self.user(q)
        if not user:
            return NOT_LOGGED_IN
        changes = {key: q[param] for param, key in (("nickName", "nick_name"), ("sex", "sex"), ("address", "address"))
                   if param in q}
        if not changes or changes.get("nick_name", "x") == "" or changes.get("sex", SEXES[0]) not in SEXES:
            return {"status": 0, "msg": "\u4fee\u6539\u5931\u8d25"}
        user.update(changes)
        return {"status": 1, "msg": "修改成功"}

    # ---- favorite.ashx ----
    @route("favorite.ashx", "list")
    def favorite_list(self, q):
        user = self.user(q)
        if not user:
            return NOT_LOGGED_IN
        mine = [(f, self.products[f["productId"]]) for f in self.favorites
                if f["user_name"] == user["user_name"] and f["productId"] in self.products]
        rows = [{"idStr": f["idStr"], "title": p["productName"], "product": shape(p, "favorite")}
                for f, p in self.page(q, mine)]
        return {"status": 0, "msg": OK, "totalCount": len(mine), "result": {"list": rows}}

    @route("favorite.ashx", "delete")
    def favorite_delete(self, q):
        user = self.user(q)
        if not user:
            return NOT_LOGGED_IN
        for f in self.favorites:
            if f["idStr"] == q.get("id") and f["user_name"] == user["user_name"]:
                self.favorites.remove(f)
                return {"status": 0, "msg": "删除成功"}
        return {"status": 1, "msg": "收藏不存在"}

    # ---- orders.ashx ----
    def my_order(self, user, q):
        return next((o for o in self.orders if o["idStr"] == q.get("id") and o["user_name"] == user["user_name"]), None)

    @staticmethod
    def order_row(order, row_shape):
        return dict(shape(order, row_shape), product={"productName": order["productName"], "imgUrl": order["imgUrl"]})

    @route("orders.ashx", "list")
    def order_list(self, q):
        user = self.user(q)
        if not user:
            return NOT_LOGGED_IN
        wanted = {"": None, "1": "1", "2": "4"}.get(q.get("type", ""), "none")  # all / awaiting payment / cancelled
        mine = [o for o in reversed(self.orders) if o["user_name"] == user["user_name"]
                and wanted in (None, o["status"])]
        return {"status": 0, "msg": OK, "totalCount": len(mine),
                "result": {"list": [self.order_row(o, "order") for o in self.page(q, mine)]}}

    @route("orders.ashx", "detail")
    def order_detail(self, q):
        user = self.user(q)
        if not user:
            return NOT_LOGGED_IN
        order = self.my_order(user, q)
        if not order:
            return {"status": 1, "msg": "订单不存在"}
        return {"status": 0, "msg": OK, "result": self.order_row(order, "order_detail")}

    @route("orders.ashx", "cancel")
    def order_cancel(self, q):
        user = self.user(q)
        if not user:
            return NOT_LOGGED_IN
        order = self.my_order(user, q)
        if not order:
            return {"status": 1, "msg": "订单不存在"}
        if order["status"] != "1":
            return {"status": 2, "msg": "该订单不能取消"}
        order["status"] = "4"
        return {"status": 0, "msg": "取消成功"}

    # ---- scenic.ashx ----
    @route("scenic.ashx", "list")
    def scenic_list(self, q):
        return self.listing(q, pick(self.of_kind("scenic", q), q, "attr", every=("", "0")), "product", "scenic")

    @route("scenic.ashx", "detail")
    def scenic_detail(self, q):
        return self.detail(q, "scenic_detail", priceList=lambda p: [shape(e, "price") for e in p["prices"]])

    @route("scenic.ashx", "ticket")
    def ticket(self, q):
        user = self.user(q)
        if not user:
            return NOT_LOGGED_IN
        entry, p = self.resolve(q)
        if not p:
            return NO_PRODUCT
        return {"status": 0, "msg": OK, "result": {
            "title": p["productName"],
            "price_info": {"id": entry.get("id", p["productId"]), "title": entry.get("title", p["productName"]),
                           "price": entry.get("price", ""), "sell_price": entry.get("sellPrice", "")},
            "user_info": {"real_name": user.get("real_name", ""), "mobile": user.get("mobile", "")}}}

    @route("scenic.ashx", "newCreateOrder")
    def new_create_order(self, q):
        user = self.user(q)
        if not user:
            return NOT_LOGGED_IN
        entry, p = self.resolve(q)
        if not p:
            return {"status": 0, "msg": "产品不存在"}
        quantity, price, when = as_int(q.get("quantity"), 0), money(entry.get("sellPrice")), q.get("useTime", "")
        dates = entry.get("dates") or p.get("dates") or []
        if quantity < 1 or price is None:
            return {"status": 0, "msg": "数量或价格无效"}
        if when and dates and when not in dates:
            return {"status": 0, "msg": "该日期不可预订"}
        self.order_seq += 1
        order = {"idStr": str(self.order_seq), "orderNo": time.strftime("%Y%m%d%H%M%S") + "%04d" % self.order_seq,
                 "user_name": user["user_name"], "status": "1", "orderAmount": "%.2f" % (price * quantity),
                 "addTime": time.strftime("%Y-%m-%d %H:%M:%S"), "productId": p["productId"],
                 "priceId": entry.get("id", p["productId"]), "productName": p["productName"], "imgUrl": p["imgUrl"],
                 "acceptName": q.get("userName") or user.get("real_name") or user.get("nick_name", ""),
                 "mobile": q.get("mobile") or user.get("mobile", ""), "email": "", "message": "",
                 "useTime": when, "quantity": str(quantity)}
        self.orders.append(order)
        return {"status": 1, "msg": "下单成功", "order_number": order["orderNo"]}

    # ---- tools/hc_ajax.ashx: a bare array ----
    @route("hc_ajax.ashx", "schedule_date")
    def schedule_date(self, q):
        entry, p = self.resolve({"priceId": q.get("priceId", "")})
        return [{"Date": d} for d in ((entry.get("dates") or p.get("dates") or []) if p else [])]

    # ---- hotel.ashx ----
    @route("hotel.ashx", "list")
    def hotel_list(self, q):
        return self.listing(q, pick(self.of_kind("hotel", q), q, "attr", every=("", "0")), "hot", "hotel")

    @route("hotel.ashx", "detail")
    def hotel_detail(self, q):
        return self.detail(q, "hotel_detail", roomList=lambda p: [shape(r, "room") for r in p["rooms"]])

    @route("hotel.ashx", "searchCategory")
    def hotel_categories(self, q):
        return {"status": 0, "msg": OK, "result": {"brand": self.brands}}

    @route("hotel.ashx", "search")
    def hotel_search(self, q):
        items = pick(pick(self.of_kind("hotel", q), q, "type", every=("", "100")), q, "brand", every=("", "100"))
        return self.listing(q, items, "screen")

    # ---- relaxation.ashx ----
    @route("relaxation.ashx", "list")
    def relaxation_list(self, q):
        items = pick(self.of_kind("relaxation", q), q, "categoryId")
        return self.listing(q, items, "hot", q.get("advertCategoryId"))

    @route("relaxation.ashx", "detail")
    def relaxation_detail(self, q):
        return self.detail(q, "relaxation_detail")  # the hotel result's keys (RecreationMolde), no rooms, with prices

    # ---- specialty.ashx: channelId 10 specialties, 9 foods ----
    @route("specialty.ashx", "list")
    def specialty_list(self, q):
        kind = {"9": "food", "10": "specialty"}.get(q.get("channelId", "10"))
        items = pick(self.of_kind(kind, q), q, "sortType") if kind else []
        lon, lat = as_float(q.get("longitude")), as_float(q.get("latitude"))
        if kind == "food" and lon and lat:  # nearest first when the phone knows where it is
            items.sort(key=lambda p: math.hypot(as_float(p.get("longitude")) - lon, as_float(p.get("latitude")) - lat))
        return self.listing(q, items, kind or "specialty", q.get("advertCategoryId"))

    @route("specialty.ashx", "detail")
    def specialty_detail(self, q):
        return self.detail(q, "specialty_detail")

    # ---- brand.ashx: channelId 1 houses, 2 brand merchants ----
    @route("brand.ashx", "list")
    def brand_list(self, q):
        kind = {"1": "house", "2": "brand"}.get(q.get("channelId", ""))
        return self.listing(q, self.of_kind(kind, q) if kind else [], kind or "brand", q.get("advertCategoryId"))

    @route("brand.ashx", "detail")
    def brand_detail(self, q):
        return self.detail(q, "house_detail" if q.get("channelId") == "1" else "pager_detail")

    # ---- main.ashx ----
    @route("main.ashx", "sale")
    def sale(self, q):
        channel = q.get("channelId", "")
        items = [dict(self.products[d["productId"]], sellPrice=d["sellPrice"]) for d in self.deals.get(channel, [])]
        return self.listing(q, items, "hot", "sale" + channel)

    @route("main.ashx", "mainPage")
    def main_page(self, q):
        reply = {"status": 0, "msg": OK, "advert": self.ads("home"),
                 "news": [shape(n, "news") for n in self.news.values()]}
        reply.update({k: [shape(g, "goods") for g in v] for k, v in self.goods.items()})
        return reply

    @route("main.ashx", "search")
    def search(self, q):
        words = q.get("keywords", "").strip().lower()
        items = [p for p in self.of_kind(KIND.get(q.get("channelId", "6")), q) if words in p["productName"].lower()]
        return self.listing(q, items, "product")

    # ---- product.ashx (v25): description and photos of any product ----
    @route("product.ashx", "information")
    def information(self, q):
        p = self.product(q)
        if not p:
            return NO_PRODUCT
        description = p.get("description") or "<p>%s</p>" % html.escape(p.get("introduction", ""))
        return {"status": 0, "msg": OK, "result": {"productId": p["productId"], "productName": p["productName"],
                                                   "description": description}}

    @route("product.ashx", "photos")
    def photos(self, q):
        p = self.product(q)
        if not p:
            return NO_PRODUCT
        names = p.get("photos") or ["%s_%d" % (p["productId"], i) for i in (1, 2)]
        return {"status": 0, "msg": OK,
                "result": {"list": [{"original_path": url} for url in [p["imgUrl"]] + [IMG % n for n in names]]}}

    # ---- the other servers ----
    def sms(self, q):
        code = q.get("code") or (re.findall(r"\d{4,6}", q.get("content", "")) or [""])[0]
        if not q.get("mobile"):
            return "1,missing mobile"
        log("SMS mobile=%s code=%s content=%s" % (q["mobile"], code, q.get("content", "")))
        return "0,ok"

    @staticmethod
    def weixin_userinfo(q):
        try:
            with open(os.path.join(STUBS, "third_party.json"), encoding="utf-8") as fh:
                wx = json.load(fh).get("WEIXIN") or {}
        except (OSError, ValueError):
            wx = {}
        if wx and q.get("access_token") == wx.get("access_token") and q.get("openid") == wx.get("openid"):
            return {k: wx.get(k, "") for k in ("openid", "nickname", "headimgurl")}
        return {"errcode": 40001, "errmsg": "invalid credential"}

    def news_page(self, q):
        n = self.news.get(q.get("id", ""))
        if not n:
            return 404, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>404</title></head><body><p>新闻不存在</p></body></html>"
        title = html.escape(n["title"])
        return 200, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                     "<title>%s</title></head><body><h1>%s</h1><p class=\"time\">%s</p>%s</body></html>"
                     % (title, title, html.escape(n["addTime"]), n["body"]))

    def serve(self, host, path, q):
        """(HTTP code, content type, body bytes) for one request."""
        name = path.rsplit("/", 1)[-1]
        if path.startswith("/img/") or host.split(":")[0] == "i6.topit.me":
            return 200, "image/png", png(path)
        if path.endswith("/webview/block.aspx"):
            code, page = self.news_page(q)
            return code, "text/html; charset=utf-8", page.encode()
        if name == "smsservice.aspx":
            with self.lock:
                return 200, "text/plain; charset=utf-8", self.sms(q).encode()
        if path == "/sns/userinfo":
            return 200, "application/json; charset=utf-8", json.dumps(self.weixin_userinfo(q), ensure_ascii=False).encode()
        handler = ROUTES.get((name, q.get("action", "")))
        if handler is None or "http:" in path:  # a full URL behind a base path is no backend path
            return 404, "application/json; charset=utf-8", b'{"status":404,"msg":"not found"}'
        with self.lock:
            reply = handler(self, q)
        return 200, "application/json; charset=utf-8", json.dumps(reply, ensure_ascii=False).encode()


LOG_LOCK = threading.Lock()


def log(line):
    with LOG_LOCK:
        print(line, flush=True)


class Server(ThreadingHTTPServer):
    request_queue_size = 64


class Handler(BaseHTTPRequestHandler):
    # HTTP/1.0: one request per connection, so no client keeps a pooled connection to a server
    # that a test has stopped and started again
    protocol_version = "HTTP/1.0"
    timeout = 30
    backend = None

    def setup(self):
        super().setup()
        self.tls_ok = True
        if isinstance(self.request, ssl.SSLSocket):  # handshake here, in the request's own thread
            try:
                self.request.do_handshake()
            except (ssl.SSLError, OSError) as e:
                self.tls_ok = False
                log("! TLS handshake with %s failed: %s" % (self.client_address[0], e))

    def handle(self):
        if self.tls_ok:
            super().handle()

    def do_GET(self):
        url = urlsplit(self.path)
        params = parse_qs(url.query, keep_blank_values=True)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        if "form-urlencoded" in (self.headers.get("Content-Type") or ""):  # a form body, as loopj's RequestParams send
            for key, values in parse_qs(body, keep_blank_values=True).items():
                params[key] = values + params.get(key, [])  # form body first, then the query string
        q = {k: v[0] for k, v in params.items()}
        host = self.headers.get("Host", "")
        try:
            code, ctype, data = self.backend.serve(host, url.path, q)
        except Exception as e:  # a bug here must not look like a network failure
            code, ctype, data = 500, "text/plain; charset=utf-8", ("%s: %s" % (type(e).__name__, e)).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    do_POST = do_HEAD = do_GET

    def log_request(self, code="-", size="-"):
        log("%s %s%s %s" % (self.command, self.headers.get("Host", ""), self.path, code))

    def log_message(self, fmt, *args):
        log("! " + fmt % args)


def main():
    ap = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=80)
    ap.add_argument("--https-port", type=int, default=443)
    ap.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    args = ap.parse_args()
    with open(args.seed, encoding="utf-8") as fh:
        Handler.backend = Backend(json.load(fh))
    http = Server((args.host, args.port), Handler)
    https = Server((args.host, args.https_port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    https.socket = context.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    log("ready")
    try:
        http.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
