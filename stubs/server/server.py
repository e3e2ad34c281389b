#!/usr/bin/env python3
# Stand-in for the app's server: answers every fid the app sends, computed from data.json and the state written during one run.
"""python3 stubs/server/server.py [--port N] [--data FILE] prints "listening on PORT" and serves until killed.

API paths: /service40.action, /app40/service40.action, /app/service.action with ?fid=NAME&imei=..&udid=..;
the body is JSON text (empty or "null" = {}). Replies are {resCode, errmsg, resContent}: 0 success,
3 barcode not found, 4 refused with errmsg. Pictures: /img/NAME.png, DM flyers: /dm/ID.zip, pages: /page/...
"""
import argparse
import base64
import hashlib
import io
import json
import re
import struct
import sys
import threading
import time
import traceback
import zipfile
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

PAGE = 25
GUEST = '游客'


class Fail(Exception):
    """A refusal, answered as {resCode: code, errmsg: text}."""

    def __init__(self, errmsg, code=4):
        super().__init__(errmsg)
        self.code = code


def now():
    return time.strftime('%Y-%m-%d %H:%M')


def day(offset=0):
    return time.strftime('%Y-%m-%d', time.localtime(time.time() + offset * 86400))


def num(v, default=0):
    try:
        return int(v)
    except (TypeError, ValueError):
        try:
            return int(float(v))
        except (TypeError, ValueError):
            return default


def text(v):
    return '' if v is None or v == 'null' else str(v).strip()


def parse_body(raw):
    """The JSON object sent; where the app's code hides the first key, its value is kept under '_lead'."""
    s = raw.decode('utf-8', 'replace').strip()
    if s in ('', 'null'):
        return {}
    for prefix in ('', '{"_lead":"', '{"_lead":'):
        try:
            v = json.loads(prefix + s, strict=False)
        except ValueError:
            continue
        return v if isinstance(v, dict) else {'_lead': v}
    return {k: v[-1] for k, v in parse_qs(s).items()} if '=' in s else {}


def page(rows, body):
    p = body.get('pageIndex', body.get('_lead') if isinstance(body.get('_lead'), int) else 0)
    p = max(num(p), 0)
    return rows[p * PAGE:(p + 1) * PAGE]


def last_page(rows, body):
    return (max(num(body.get('pageIndex')), 0) + 1) * PAGE >= len(rows)


def cheapest(rows):
    return min((float(x['price']) for x in rows), default=None)


def span(rows):
    ps = sorted(float(x['price']) for x in rows)
    return '' if not ps else '%.2f' % ps[0] if ps[0] == ps[-1] else '%.2f-%.2f' % (ps[0], ps[-1])


def grade_class(grade):
    return 0 if grade > 3 else 2 if grade < 2 else 1


def valid(value, check):
    """paraNcheck: 1 number, 2 letters and digits, 3 e-mail, 4 e-mail or number."""
    mail = re.fullmatch(r'[^@\s]+@[^@\s]+\.[^@\s]+', value)
    return {1: value.isdigit(), 2: value.isalnum(), 3: bool(mail), 4: bool(mail) or value.isdigit()}.get(check, True)


def png(name, w=64, h=64):
    """A small solid picture whose colour follows its name."""
    rgb = hashlib.md5(name.encode()).digest()[:3]
    rows = b''.join(b'\0' + rgb * w for _ in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


class Req:
    """One request: its body, the device it comes from and the user it acts for."""

    def __init__(self, store, q, raw, base):
        self.q, self.raw, self.base = q, raw, base
        self.host = base.split('//', 1)[1]
        self.body = parse_body(raw)
        key = q.get('imei', '') + '|' + q.get('udid', '')
        self.dev = store.devices.get(key)
        if self.dev is None:
            self.dev = store.devices[key] = {'key': key, 'cityId': store.d['start']['defaultCityId'],
                                             'fmuid': 0, 'jpush': 0, 'new': True}
        uid = num(self.body.get('fmUid', self.body.get('fmuid', q.get('fmuid'))))
        self.act_as(uid if uid in store.users else self.dev['fmuid'], store)

    def act_as(self, uid, store):
        self.uid = uid
        self.user = store.users.get(uid)
        self.owner = 'u%d' % uid if uid else 'd' + self.dev['key']

    def img(self, name, size=''):
        return '%s/img/%s%s.png' % (self.base, name, size and '-' + size)

    def url(self, path):
        return self.base + path


class Store:
    def __init__(self, data):
        self.d = d = data
        self.lock = threading.Lock()
        self.goods = {g['goodsId']: g for g in d['goods']}
        self.barcodes = {b: g for g in d['goods'] for b in g['barcodes']}
        self.shops = {s['shopId']: s for s in d['shops']}
        self.chains = {c['pmainid']: c for c in d['chains']}
        self.cities = {c['cityId']: dict(c, province=p['name']) for p in d['provinces'] for c in p['cityList']}
        self.themes = {t['themeId']: t for t in d['themes']}
        self.users = {u['fmuid']: dict(u) for u in d['users']}
        self.points = {x['exchangeid']: dict(x) for x in d['pointsExchange']}
        self.scores = {x['exchangeid']: dict(x) for x in d['scoreExchange']}
        own = lambda x: dict(x, owner='u%d' % x['fmuid'] if x['fmuid'] else '')
        self.comments = sorted((own(c) for c in d['comments']), key=lambda c: c['date'], reverse=True)
        self.replies = [own(x) for x in d['replies']]
        self.posts = [dict(own(p), pics=['post%d' % p['postId']] if p.get('pic') else []) for p in d['posts']]
        self.floors = [dict(own(f), pics=[]) for f in d['floors']]
        self.scans = [dict(s, owner='') for s in d['scans']]
        self.exchanged = list(d['exchanged'])
        self.devices, self.wallets, self.collects, self.subs, self.unread, self.uploads = {}, {}, {}, {}, {}, {}
        self.logs = {'feedback': [], 'share': [], 'crash': [], 'startInfo': [], 'mail': []}
        self.last_id = max([c['commid'] for c in self.comments] + [x['commentId'] for x in self.replies])
        self.last_post = max(p['postId'] for p in self.posts + self.floors)
        self.last_user = max(self.users)
        for x in self.replies:
            x['toOwner'] = self.owner_of(x['replyCommentId'])

    def call(self, fid, q, raw, base):
        with self.lock:
            r = Req(self, q, raw, base)
            fn = FIDS.get(fid) or FIDS_ANY_CASE.get(fid.lower())
            try:
                if fn is None:
                    raise Fail('unknown fid ' + fid)
                out = fn(self, r)
                content, top = out if isinstance(out, tuple) else (out, {})
                return dict({'resCode': 0, 'errmsg': '', 'resContent': content}, **top)
            except Fail as e:
                return {'resCode': e.code, 'errmsg': str(e), 'errMsg': str(e), 'resContent': None}
            except Exception:
                traceback.print_exc()
                return {'resCode': 4, 'errmsg': '服务器繁忙', 'errMsg': '服务器繁忙', 'resContent': None}

    # ---- people ----

    def name(self, uid):
        u = self.users.get(uid)
        return u['nickname'] if u else GUEST

    def avatar(self, uid, r):
        u = self.users.get(uid)
        return '' if not u else u.get('profilepic') and r.img(u['profilepic']) or r.img('avatar%d' % uid)

    def wallet(self, owner):
        w = self.wallets.get(owner)
        if w is None:
            u = self.users.get(num(owner[1:])) if owner.startswith('u') else None
            w = self.wallets[owner] = {'points': u.get('points', 0) if u else 0, 'score': u.get('score', 0) if u else 0,
                                       'gift': [], 'scores': [], 'pointsHistory': [], 'scoreHistory': [],
                                       'checkin': '', 'cnt': 0, 'tasks': set(), 'shared': ''}
        return w

    def grant(self, owner, typename, descp, points=0, score=0):
        w = self.wallet(owner)
        w['points'] += points
        w['score'] += score
        entry = {'typename': typename, 'descp': descp, 'time': now(), 'point': points, 'score': score}
        if points:
            w['gift'].insert(0, entry)
        if score:
            w['scores'].insert(0, entry)
        return w

    def level(self, uid):
        return min(1 + self.wallet('u%d' % uid)['score'] // 100, 10) if uid else 0

    def unread_of(self, owner):
        return self.unread.setdefault(owner, {'forum': 0, 'comment': 0})

    def login(self, r, u):
        r.dev['fmuid'] = u['fmuid']
        r.act_as(u['fmuid'], self)
        w = self.wallet(r.owner)
        return {'fmuid': u['fmuid'], 'nickname': u['nickname'], 'profilepic': self.avatar(u['fmuid'], r),
                'level': self.level(u['fmuid']), 'points': w['points'], 'score': w['score'],
                'email': u.get('email', ''), 'jiaid': self.jiaid(r), 'forummsgnopush': u.get('forummsgnopush', 0)}

    def jiaid(self, r):
        return hashlib.md5(r.owner.encode()).hexdigest()[:10]

    def need_user(self, r):
        if not r.user:
            raise Fail('请先登录')
        return r.user

    def new_user(self, **fields):
        self.last_user += 1
        u = self.users[self.last_user] = dict(fields, fmuid=self.last_user)
        n = self.d['start']['newcomer']
        self.grant('u%d' % self.last_user, '新用户', '注册礼包', n['points'], n['score'])
        return u

    def picture(self, r):
        """An uploaded picture: raw bytes, or base64 text under pic/image/file; kept and served under /img/."""
        b = r.body
        data = b.get('pic') or b.get('image') or b.get('file')
        raw = base64.b64decode(re.sub(r'^data:[^,]*,', '', data)) if data else r.raw
        if not raw or raw.lstrip()[:1] == b'{':
            raise Fail('没有收到图片')
        name = 'up%d' % (len(self.uploads) + 1)
        self.uploads[name] = raw
        return name

    # ---- start-up, device, city ----

    def start(self, r):
        d, s, dev = self.d, self.d['start'], r.dev
        dev.update({k: r.body[k] for k in ('model', 'screen') if k in r.body}, lead=r.body.get('_lead'))
        gift = 0
        if dev.pop('new', False) and not r.uid:
            gift = s['newcomer']['points']
            self.grant(r.owner, '新用户', '首次启动礼包', gift, s['newcomer']['score'])
        w, city = self.wallet(r.owner), self.cities[dev['cityId']]
        return {
            'banner': [{'bannerPic': r.img('banner%d' % i, '320x120'), 'bannerType': b['bannerType'],
                        'webUrl': r.url('/page/banner/%d' % i), 'shareIcon': r.img('share'),
                        'shareContent': b['shareContent'], 'postId': b.get('postId', 0)} for i, b in enumerate(d['banners'])],
            'dm': self.dm_block(dev['cityId'], r),
            'keywordUpdate': s['keywordUpdate'], 'provinceUpdate': s['provinceUpdate'],
            'searchHot': dict(s['searchHot'], searchPic=r.img('searchHot')),
            'topic': {'topicTitle': s['topic']['topicTitle'], 'topicDescp': s['topic']['topicDescp'], 'topicPic': r.img('topic')},
            'secKill': dict(s['secKill'], secKillPic=r.img('secKill'), secKillIcon=r.img('secKillIcon')),
            'topicBanner': '',
            'updateInfo': self.update_info(r),
            'userInfo': {'city': city['city'], 'cityId': city['cityId'], 'jiaid': self.jiaid(r),
                         'addDeviceInfo': 0 if 'deviceInfo' in dev else 1, 'clearcache': 0, 'giftpoints': gift,
                         'jpushregister': dev['jpush'], 'resetlocation': 0, 'fmuid': r.uid, 'nickname': self.name(r.uid) if r.uid else '',
                         'points': w['points'], 'score': w['score'], 'profilepic': self.avatar(r.uid, r), 'level': self.level(r.uid)},
            'taobao': {'taobaojs': '', 'taobaoagent': s['taobaoagent'], 'taobaoip': r.host},
        }

    def update_info(self, r):
        u = self.d['start']['update']
        mine = re.sub(r'\D', '', r.q.get('appversion', ''))[:3]
        newer = mine and int(mine.ljust(3, '0')) < int(u['versionNum'])
        return {'updateType': u['updateType'] if newer else 0, 'updateUrl': r.url('/page/app.apk'), 'reviewUrl': r.url('/page/review'),
                'versionNum': u['versionNum'], 'versionTitle': u['versionTitle'], 'versionSubTitle': u['versionSubTitle'],
                'versionInfo': u['versionInfo']}

    def startInfo(self, r):
        r.dev['startInfo'] = r.body
        self.logs['startInfo'].append(r.body)
        return {}

    def deviceInfo(self, r):
        r.dev['deviceInfo'] = r.body.get('_lead', r.body)
        return {}

    def jpushRegister(self, r):
        r.dev['jpush'] = num(r.body.get('register', 1))
        return {'register': r.dev['jpush']}

    def modifyCity(self, r):
        b = r.body
        city = self.cities.get(num(b.get('cityId'), -1))
        p, c = text(b.get('pname'))[:2], text(b.get('cname'))[:2]
        if not city and p:
            city = next((x for x in self.cities.values() if p in x['province'] and c[:2] in x['city']), None)
        if not city:
            raise Fail('暂不支持该城市')
        r.dev['cityId'] = city['cityId']
        return {'cityId': city['cityId'], 'city': city['city'], 'dm': self.dm_block(city['cityId'], r)}

    def province(self, r):
        return {'hotcityList': [{'city': self.cities[i]['city'], 'cityId': i, 'province': self.cities[i]['province']} for i in self.d['hotcities']],
                'provinceList': self.d['provinces']}

    def keyword(self, r):
        return {'keyword': self.d['keywords']}

    def uploadDebug(self, r):
        self.logs['crash'].append({'device': r.dev['key'], 'time': now(), 'log': r.raw})
        return {'size': len(r.raw)}

    def share(self, r):
        self.logs['share'].append(dict(r.body, owner=r.owner, time=now()))
        w = self.wallet(r.owner)
        task = next((t for t in self.d['tasks'] if t['typeid'] == 100), None)
        if task and w['shared'] != day():
            w['shared'] = day()
            self.grant(r.owner, '任务', task['title'], task['points'])
        return {'points': w['points']}

    def feedback(self, r):
        detail = text(r.body.get('detail'))
        if not detail or len(detail) > 500:
            raise Fail('反馈内容应为 1 到 500 字')
        self.logs['feedback'].append({'owner': r.owner, 'detail': detail, 'email': text(r.body.get('email')), 'time': now()})
        return {}

    # ---- home ----

    def fmrRecommend(self, r):
        rows = [dict(x, recGoodsPic=r.img('rec%d' % i), recGoodsUrl=r.url('/page/rec/%d' % i), buyIcon=x.get('buyIcon', '看看'))
                for i, x in enumerate(self.d['recommend'])]
        return {'total': len(rows), 'recommendList': page(rows, r.body)}

    def search(self, r):
        t = text(r.body.get('searchName', r.body.get('_lead'))).lower()
        hits = [g for g in self.d['goods'] if t and (t in g['goodsName'].lower() or t in g['barcodes'])]
        return {'totalGoods': len(hits), 'searchList': [self.goods_row(g, r) for g in page(hits, r.body)]}

    def goods_row(self, g, r):
        gid = g['goodsId']
        low = cheapest(self.local_prices(gid, r.dev['cityId']) + self.offers('eshops', gid) + self.offers('taobao', gid))
        reviews, users = self.reviews(gid), [c for c in self.comments if c['goodsId'] == gid]
        return {'goodsId': gid, 'goodsName': g['goodsName'], 'imageUrl': r.img('g' + gid), 'descp': g.get('company', ''),
                'price': '' if low is None else '%.2f' % low, 'priceNum': g['priceNum'],
                'promotion': 1 if self.related(gid, r.dev['cityId']) else 0,
                'shopNum': len(self.local_prices(gid, r.dev['cityId'])), 'taobao': 1 if self.offers('taobao', gid) else 0,
                'totalScore': sum(x['grade'] for x in reviews), 'totalComment': len(reviews),
                'feimaorTotalScore': sum(c['grade'] for c in users), 'feimaorTotalComment': len(users)}

    def searchHot(self, r):
        rows = sorted(self.d['goods'], key=lambda g: -g['priceNum'])
        return {'total': len(rows), 'goodsList': [self.goods_row(g, r) for g in page(rows, r.body)]}

    def secKill(self, r):
        rows = [dict(x, imageUrl=r.img('sk%d' % i), buyUrl=r.url('/page/seckill/%d' % i)) for i, x in enumerate(self.d['secKill'])]
        return {'total': len(rows), 'goodsList': page(rows, r.body)}

    def topic(self, r):
        rows = [dict(self.goods_row(self.goods[x['goodsId']], r), descp=x['descp'], buyIcon=x['buyIcon'],
                     buyUrl=r.url('/page/goods/' + x['goodsId'])) for x in self.d['topicGoods']]
        return {'banner': r.img(self.d['start']['topic']['banner'], '320x120'), 'total': len(rows), 'goodsList': page(rows, r.body)}

    # ---- goods, prices, comments ----

    def local_prices(self, gid, city):
        return sorted((p for p in self.d['prices'] if p['goodsId'] == gid and self.shops[p['shopId']]['cityId'] == city),
                      key=lambda p: float(p['price']))

    def offers(self, kind, gid):
        return sorted((x for x in self.d[kind] if x['goodsId'] == gid), key=lambda x: float(x['price']))

    def reviews(self, gid):
        return [x for x in self.d['shopReviews'] if x['goodsId'] == gid]

    def live_promotions(self):
        return [i for i in self.d['promotions'] if i['endDate'] >= day()]

    def related(self, gid, city):
        return [i for i in self.live_promotions() if gid and i['goodsid'] == gid and city in self.chains[i['pmainid']]['cities']]

    def dm_of(self, pmainid, city):
        return next((x['pdmid'] for x in self.d['dms'] if x['pmainid'] == pmainid and x['cityId'] == city), 0)

    def barcode(self, r):
        code = text(r.body.get('barcode'))
        if not code and r.body.get('session'):
            code = base64.b64decode(r.body['session']).decode()
        g = self.barcodes.get(code)
        if not g:
            raise Fail('没有找到该商品', 3)
        if not num(r.body.get('shoppinglist')):
            g['priceNum'] += 1
            self.scans.insert(0, {'goodsId': g['goodsId'], 'from': self.cities[r.dev['cityId']]['city'], 'date': now(), 'owner': r.owner})
        return self.compare(g, r, code)

    def productPrice(self, r):
        g = self.goods.get(text(r.body.get('goodsId')))
        if not g:
            raise Fail('没有找到该商品', 3)
        return self.compare(g, r, g['barcodes'][0])

    def compare(self, g, r, code):
        gid, city, col = g['goodsId'], r.dev['cityId'], self.col(r.owner)
        local, es, tb = self.local_prices(gid, city), self.offers('eshops', gid), self.offers('taobao', gid)
        low = cheapest(local + es + tb)
        users, reviews = [c for c in self.comments if c['goodsId'] == gid], self.reviews(gid)
        near = {}
        for p in self.d['prices']:
            c = self.shops[p['shopId']]['cityId']
            if p['goodsId'] == gid and c != city:
                near.setdefault(c, []).append(float(p['price']))
        shoplist = []
        for p in local:
            s = self.shops[p['shopId']]
            shoplist.append({'shopId': str(s['shopId']), 'shopName': s['shopName'], 'shopLogoUrl': r.img('chain%d' % s['pmainid']),
                             'price': p['price'], 'pdmid': self.dm_of(s['pmainid'], city),
                             'promotionList': [{'promotionDescp': i['promotionDescp'], 'promotionDate': self.chains[i['pmainid']]['promtDate'],
                                                'promotionPicUrl': r.img('p%d' % i['pdetailid'])}
                                               for i in self.related(gid, city) if i['pmainid'] == s['pmainid']]})
        return {
            'error': False, 'goodsId': gid, 'barcode': code, 'goodsName': g['goodsName'], 'company': g.get('company', ''),
            'author': g.get('author', ''), 'publishhouse': g.get('publishhouse', ''), 'imageUrl': r.img('g' + gid),
            'descpUrl': r.url('/page/goods/' + gid), 'totalprice': '' if low is None else '%.2f' % low, 'salePrice': g['salePrice'],
            'shopNum': len(local), 'eshopNum': len(es), 'taobaoNum': len(tb), 'relatedPromotionNum': len(self.related(gid, city)),
            'isCollect': 1 if any(x['goodsId'] == gid for x in col['goods']) else 0,
            'nearPriceList': [{'shopName': self.cities[c]['city'], 'price': '%.2f' % (sum(v) / len(v))} for c, v in sorted(near.items())],
            'shopPriceList': {'shopprice': span(local), 'shoplist': shoplist},
            'eshopPriceList': {'eshopprice': span(es), 'eshoplist': [self.eshop_row(e, r, col) for e in es]},
            'taobaolist': [self.taobao_row(t, r, col) for t in tb[:3]],
            'commentList': dict(self.review_sums(reviews), commlist=reviews[:3]),
            'feimaoCommentList': {'feimaorTotalScore': sum(c['grade'] for c in users), 'feimaorTotalComment': len(users),
                                  'feimaorGoodComment': sum(1 for c in users if grade_class(c['grade']) == 0),
                                  'feimaorBadComment': sum(1 for c in users if grade_class(c['grade']) == 2),
                                  'commlist': [self.comment_row(c, r) for c in users[:2]]},
        }

    def review_sums(self, rows):
        return {'totalScore': sum(x['grade'] for x in rows), 'totalComment': len(rows),
                'goodComment': sum(1 for x in rows if grade_class(x['grade']) == 0),
                'badComment': sum(1 for x in rows if grade_class(x['grade']) == 2)}

    def eshop_row(self, e, r, col):
        held = any(x['colType'] == 0 and x['eshopgoodsid'] == e['eshopGoodsId'] for x in col['items'])
        return dict(e, shopLogoUrl=r.img('brand' + e['shopbrandid']), shopId=e['shopbrandid'],
                    buyUrl=r.url('/page/eshop/' + e['eshopGoodsId']), isBuy=1, isCollect=1 if held else 0)

    def taobao_row(self, t, r, col):
        held = any(x['colType'] == 1 and x['eshopgoodsid'] == t['taobaoGoodsId'] for x in col['items'])
        return dict(t, taobaoGoodsPic=r.img('tb' + t['taobaoGoodsId']), taobaourl=r.url('/page/taobao/' + t['taobaoGoodsId']),
                    isCollect=1 if held else 0)

    def shopDetail(self, r):
        s = self.shops.get(num(r.body.get('shopId')))
        if not s:
            raise Fail('没有找到该门店')
        chain = self.chains[s['pmainid']]
        live = [i for i in self.live_promotions() if i['pmainid'] == s['pmainid'] and s['cityId'] in chain['cities']]
        keys = ('shopName', 'shopAddr', 'shopTel', 'traffic', 'businessTime', 'longitude', 'latitude')
        return dict({k: s[k] for k in keys[:5]}, error=False, shopImage=r.img('shop%d' % s['shopId'], '320x160'),
                    promotionTime=chain['promtDate'] if live else '', pmainid=chain['pmainid'] if live else 0,
                    pdmid=self.dm_of(s['pmainid'], s['cityId']),
                    shopList=[{k: b[k] for k in keys} for b in self.d['shops'] if b['pmainid'] == s['pmainid'] and b['cityId'] == s['cityId']])

    def taobaoList(self, r):
        tb = self.offers('taobao', text(r.body.get('goodsId')))
        col = self.col(r.owner)
        return {'error': False, 'totalNum': len(tb), 'taobaolist': [self.taobao_row(t, r, col) for t in tb]}

    def productComment(self, r):
        b = r.body
        gid, kind = text(b.get('goodsId')), num(b.get('commType'), 3)
        if num(b.get('author')) == 1:
            rows = [c for c in self.comments if c['goodsId'] == gid and kind in (3, grade_class(c['grade']))]
            return {'error': 2 if last_page(rows, b) else 0, 'total': len(rows), 'pageNum': PAGE,
                    'commentList': [self.comment_row(c, r) for c in page(rows, b)]}
        rows = [x for x in self.reviews(gid) if kind in (3, grade_class(x['grade']))]
        return {'error': 2 if last_page(rows, b) else 0, 'totalComments': len(rows), 'pageNum': PAGE,
                'commentList': page(rows, b)}

    def comment_row(self, c, r):
        return {'commid': c['commid'], 'goodsId': c['goodsId'], 'fmUid': c['fmuid'], 'guest': 0 if c['fmuid'] else 1,
                'postBy': self.name(c['fmuid']), 'picurl': self.avatar(c['fmuid'], r), 'grade': c['grade'], 'detail': c['detail'],
                'date': c['date'], 'from': c['from'], 'good': c.get('good', 0), 'bad': c.get('bad', 0),
                'replylist': [self.reply_row(x) for x in self.replies if x['topId'] == c['commid']]}

    def reply_row(self, x):
        to = self.fmuid_of(x['replyCommentId'])
        return {'commentId': x['commentId'], 'commid': x['commentId'], 'fmUid': x['fmuid'], 'postBy': self.name(x['fmuid']),
                'replyTo': self.name(to), 'replyToFmUid': to, 'detail': x['detail'], 'date': x['date']}

    def find_comment(self, cid):
        return next((c for c in self.comments if c['commid'] == cid), None) or next((x for x in self.replies if x['commentId'] == cid), None)

    def fmuid_of(self, cid):
        c = self.find_comment(cid)
        return c['fmuid'] if c else 0

    def owner_of(self, cid):
        c = self.find_comment(cid)
        return c['owner'] if c else ''

    def commentSubmit(self, r):
        b = r.body
        g = self.goods.get(text(b.get('goodsId')))
        grade, message = num(b.get('grade')), text(b.get('message'))
        if not g:
            raise Fail('没有找到该商品')
        if not 1 <= grade <= 5 or not message:
            raise Fail('请打分并填写评论')
        self.last_id += 1
        c = {'commid': self.last_id, 'goodsId': g['goodsId'], 'fmuid': r.uid, 'owner': r.owner, 'grade': grade,
             'detail': message, 'date': now(), 'from': self.cities[r.dev['cityId']]['city']}
        self.comments.insert(0, c)
        return self.comment_row(c, r)

    def commentReply(self, r):
        b = r.body
        top = next((c for c in self.comments if c['commid'] == num(b.get('commentId'))), None)
        message = text(b.get('message'))
        if not top:
            raise Fail('评论已不存在')
        if not message:
            raise Fail('回复内容不能为空')
        target = num(b.get('replyCommentId'), top['commid'])
        target = target if self.find_comment(target) else top['commid']
        self.last_id += 1
        x = {'commentId': self.last_id, 'topId': top['commid'], 'replyCommentId': target, 'fmuid': r.uid, 'owner': r.owner,
             'toOwner': self.owner_of(target), 'detail': message, 'date': now()}
        self.replies.append(x)
        if x['toOwner'] and x['toOwner'] != r.owner:
            self.unread_of(x['toOwner'])['comment'] += 1
        return self.reply_row(x)

    # ---- collections ----

    def col(self, owner):
        return self.collects.setdefault(owner, {'goods': [], 'items': [], 'posts': []})

    def addCollect(self, r):
        gid = text(r.body.get('goodsId'))
        if gid not in self.goods:
            raise Fail('没有找到该商品')
        col = self.col(r.owner)['goods']
        if not any(x['goodsId'] == gid for x in col):
            col.insert(0, {'goodsId': gid, 'collectDate': now()})
        return {}

    def add_item(self, r, kind, key, extra):
        b, items = r.body, self.col(r.owner)['items']
        x = next((x for x in self.d[kind] if x[key] == text(b.get(key))), None)
        if not x:
            raise Fail('没有找到该商品')
        if not any(i['eshopgoodsid'] == x[key] and i['colType'] == extra['colType'] for i in items):
            items.insert(0, dict(extra, eshopgoodsid=x[key], goodsId=x['goodsId'], collectDate=now()))
        return {}

    def addCollectEshop(self, r):
        b = r.body
        e = next((e for e in self.d['eshops'] if e['eshopGoodsId'] == text(b.get('eshopGoodsId'))), {})
        return self.add_item(r, 'eshops', 'eshopGoodsId', {
            'colType': 0, 'shopbrandid': text(b.get('shopBrandId')) or e.get('shopbrandid', ''),
            'goodsName': text(b.get('eshopGoodsName')) or e.get('eshopGoodsName', ''), 'price': text(b.get('price')) or e.get('price', ''),
            'shopname': e.get('shopName', ''), 'rank': 0, 'imageUrl': 'g' + e.get('goodsId', ''), 'eshopurl': '/page/eshop/' + text(b.get('eshopGoodsId'))})

    def addCollectTaobao(self, r):
        t = next((t for t in self.d['taobao'] if t['taobaoGoodsId'] == text(r.body.get('taobaoGoodsId'))), {})
        return self.add_item(r, 'taobao', 'taobaoGoodsId', {
            'colType': 1, 'shopbrandid': '0', 'goodsName': t.get('taobaoGoodsName', ''), 'price': t.get('price', ''),
            'shopname': t.get('taobaoShopName', ''), 'rank': t.get('rank', 0), 'imageUrl': 'tb' + t.get('taobaoGoodsId', ''),
            'eshopurl': '/page/taobao/' + t.get('taobaoGoodsId', '')})

    def addCollectPost(self, r):
        pid = num(r.body.get('postId'))
        if not self.thread(pid):
            raise Fail('帖子已不存在')
        col = self.col(r.owner)['posts']
        if not any(x['postId'] == pid for x in col):
            col.insert(0, {'postId': pid, 'collectDate': now()})
        return {}

    def cancelCollect(self, r):
        b, col = r.body, self.col(r.owner)
        before = sum(len(v) for v in col.values())
        goods = {text(x) for x in b.get('cancelArr') or []}
        posts = {num(x) for x in b.get('cancelPostArr') or []}
        items = {(text(x.get('eshopGoodsId')), num(x.get('colType'), -1)) for x in b.get('eshopArr') or [] if isinstance(x, dict)}
        col['goods'] = [x for x in col['goods'] if x['goodsId'] not in goods]
        col['posts'] = [x for x in col['posts'] if x['postId'] not in posts]
        col['items'] = [x for x in col['items'] if not ({(x['eshopgoodsid'], x['colType']), (x['eshopgoodsid'], -1)} & items)]
        if sum(len(v) for v in col.values()) == before:
            raise Fail('没有找到这些收藏')
        return {}

    def clearCollect(self, r):
        self.col(r.owner)[('goods', 'items', 'posts')[min(max(num(r.body.get('type')), 0), 2)]] = []
        return {}

    def myCollect(self, r):
        b, col = r.body, self.col(r.owner)
        kind = num(b.get('type'))
        if kind == 2:
            rows = [dict(self.post_row(self.thread(x['postId']), r), collectDate=x['collectDate']) for x in col['posts'] if self.thread(x['postId'])]
            return {'total': len(rows), 'postlist': page(rows, b)}
        if kind == 1:
            rows = [dict(x, imageUrl=r.img(x['imageUrl']), eshopurl=r.url(x['eshopurl'])) for x in col['items']]
        else:
            rows = [dict(self.goods_row(self.goods[x['goodsId']], r), collectDate=x['collectDate']) for x in col['goods']]
        return {'total': len(rows), 'collectList': page(rows, b)}

    # ---- promotions ----

    def dm_row(self, x, r):
        return {'pdmid': x['pdmid'], 'promotionName': x['promotionName'], 'date': x['date'],
                'homePagePicUrl': r.img('dm%d' % x['pdmid'], '240x320'), 'downloadUrl': r.url('/dm/%d.zip' % x['pdmid'])}

    def dm_block(self, city, r):
        dms = [x for x in self.d['dms'] if x['cityId'] == city]
        chains = [c for c in self.d['chains'] if city in c['cities']]
        live = self.live_promotions()
        return {'dmTitle': '%d 家超市 %d 份 DM' % (len(chains), len(dms)) if dms else '', 'dmPic': r.img('dm%d' % dms[0]['pdmid']) if dms else '',
                'promotionshopList': [{'pmainid': c['pmainid'], 'shopName': c['shopName'], 'typeTitle': c['typeTitle'], 'promtDate': c['promtDate'],
                                       'ptypeIdList': sorted({i['ptypeid'] for i in live if i['pmainid'] == c['pmainid']})} for c in chains]}

    def promotion_row(self, i, r):
        shop = self.shops.get(i['shopId'], {})
        return {'pdetailid': i['pdetailid'], 'pmainid': i['pmainid'], 'ptypeid': i['ptypeid'], 'goodsid': i['goodsid'],
                'promotionName': i['promotionName'], 'promotionDescp': i['promotionDescp'], 'price': i['price'],
                'imageUrl': r.img('p%d' % i['pdetailid']), 'shopNameAndDistance': shop.get('shopName', ''),
                'expired': 1 if i['endDate'] < day() else 0, 'isCompare': 1 if i['goodsid'] in self.goods else 0}

    def promotionstart(self, r):
        city = r.dev['cityId']
        live = self.live_promotions()
        return {'dmlist': [self.dm_row(x, r) for x in self.d['dms'] if x['cityId'] == city],
                'promotionList': [{'pmainid': c['pmainid'], 'shopName': c['shopName'], 'promtDate': c['promtDate'], 'typeTitle': c['typeTitle'],
                                   'shopTopList': [{'pmainid': i['pmainid'], 'ptypeid': i['ptypeid'], 'imageUrl': r.img('p%d' % i['pdetailid']),
                                                    'promotionPrice': i['price']}
                                                   for i in sorted((i for i in live if i['pmainid'] == c['pmainid']), key=lambda i: i['ptypeid'])][:4]}
                                  for c in self.d['chains'] if city in c['cities']]}

    def promotionProducts(self, r):
        b = r.body
        by_chain = 'ptypeid' in b or 'pmainid' in b
        pmainid = num(b.get('pmainid', b.get('_lead'))) if by_chain else 0
        gid = text(b.get('goodsid')) or ('' if by_chain else text(b.get('_lead')))
        if gid:
            rows = self.related(gid, r.dev['cityId'])
        else:
            kind = num(b.get('ptypeid'))
            # pmainid 0: the promotions of every chain of the city
            rows = [i for i in self.d['promotions'] if pmainid in (0, i['pmainid']) and kind in (0, i['ptypeid'])
                    and r.dev['cityId'] in self.chains[i['pmainid']]['cities']]
        return {'pmainid': pmainid, 'total': len(rows), 'promotionList': [self.promotion_row(i, r) for i in page(rows, b)]}

    def dmList(self, r):
        rows = [self.dm_row(x, r) for x in self.d['dms'] if x['cityId'] == r.dev['cityId']]
        return {'total': len(rows), 'dmlist': page(rows, r.body)}

    # ---- forum ----

    def thread(self, pid):
        return next((p for p in self.posts if p['postId'] == pid), None)

    def floors_of(self, pid):
        return [f for f in self.floors if f['threadId'] == pid]

    def post_row(self, p, r):
        n = len(self.floors_of(p['postId']))
        hot = 1 if n >= self.d['start']['hotReplies'] else 0
        return {'postId': p['postId'], 'themeId': p['themeId'], 'fmUid': p['fmuid'], 'postBy': self.name(p['fmuid']),
                'postByPic': self.avatar(p['fmuid'], r), 'postLv': self.level(p['fmuid']), 'postTitle': p['postTitle'],
                'postTypeName': self.themes[p['themeId']]['themeName'], 'picExist': 1 if p['pics'] else 0, 'replyNum': n,
                'posttype': hot | p.get('boutique', 0) << 1, 'postTime': p['postTime'], 'reward': p.get('reward', 0),
                'rewardScore': p.get('rewardScore', 0), 'top': p.get('top', 0)}

    def theme_rows(self, r):
        subs = self.subs.get(r.owner, {})
        return [{'themeId': t['themeId'], 'themeName': t['themeName'], 'themeDescp': t['themeDescp'], 'themeIcon': r.img('theme%d' % t['themeId']),
                 'themeNum': sum(1 for p in self.posts if p['themeId'] == t['themeId']), 'themeType': subs.get(t['themeId'], t['themeType']),
                 'themeAuth': t['themeAuth'], 'umId': t['themeId']} for t in self.d['themes']]

    def hot_posts(self, r):
        recent = day(-1)
        rank = lambda p: (-sum(1 for f in self.floors_of(p['postId']) if f['postTime'] >= recent), -len(self.floors_of(p['postId'])))
        return [self.post_row(p, r) for p in sorted(self.posts, key=rank)]

    def forumStart(self, r):
        return {'forumBanner': [{'bannerPic': r.img('fb%d' % i, '320x120'), 'jumpType': x['jumpType'], 'jumpId': x['jumpId'],
                                 'postId': x['jumpId'] if x['jumpType'] == 2 else 0, 'webUrl': r.url('/page/forum/%d' % i),
                                 'shareIcon': r.img('share'), 'shareContent': x['title']} for i, x in enumerate(self.d['forumBanners'])],
                'hotpost': self.hot_posts(r)[:5], 'hottheme': self.theme_rows(r)}

    def forumHotPostList(self, r):
        rows = [p for p in self.hot_posts(r) if p['posttype'] & 1]
        return {'total': len(rows), 'hotpost': page(rows, r.body)}

    def forumPostList(self, r):
        b = r.body
        mine = [p for p in reversed(self.posts) if p['themeId'] == num(b.get('themeId')) and not p.get('review')]
        rows = [self.post_row(p, r) for p in sorted(mine, key=lambda p: p['postTime'], reverse=True)]
        f = num(b.get('typefilter'))
        if f == 1:
            rows = sorted((p for p in rows if p['posttype'] & 1), key=lambda p: -p['replyNum'])
        elif f == 2:
            rows = [p for p in rows if p['posttype'] & 2]
        return {'total': len(rows), 'toplist': [{'postId': p['postId'], 'postTitle': p['postTitle']} for p in mine if p.get('top')],
                'postlist': page(rows, b)}

    def myPostList(self, r):
        rows = [self.post_row(p, r) for p in reversed(self.posts) if p['owner'] == r.owner]
        return {'total': len(rows), 'postlist': page(rows, r.body)}

    def floor_row(self, f, r, host):
        quoted = next((x for x in self.floors if x['postId'] == f['replyPostId']), None)
        return {'postId': f['postId'], 'postNo': f['postNo'], 'fmUid': f['fmuid'], 'postBy': self.name(f['fmuid']),
                'postByPic': self.avatar(f['fmuid'], r), 'postLv': self.level(f['fmuid']), 'postTime': f['postTime'],
                'postDetail': f['postDetail'], 'picurl': r.img(f['pics'][0]) if f['pics'] else '', 'host': 1 if f['fmuid'] == host else 0,
                'invalid': 0, 'replyPostId': f['replyPostId'], 'replyPostBy': self.name(quoted['fmuid']) if quoted else '',
                'replyContent': quoted['postDetail'] if quoted else '', 'replyPostNo': quoted.get('postNo', 0) if quoted else 0, 'replyInvalid': 0}

    def numbered(self, pid):
        rows = self.floors_of(pid)
        for i, f in enumerate(rows):
            f['postNo'] = i + 1
        return rows

    def replyForumList(self, r):
        rows = []
        for f in reversed(self.floors):
            p = self.thread(f['threadId'])
            quoted = next((x for x in self.floors if x['postId'] == f['replyPostId']), None)
            if f['owner'] != r.owner and r.owner in (p['owner'], quoted and quoted['owner']):
                rows.append({'replyPostId': p['postId'], 'postBy': self.name(f['fmuid']), 'postByPic': self.avatar(f['fmuid'], r),
                             'postLv': self.level(f['fmuid']), 'forumAdmin': 0, 'host': 1 if f['fmuid'] == p['fmuid'] else 0,
                             'postTime': f['postTime'], 'postDetail': f['postDetail'], 'replyTitle': p['postTitle'],
                             'replyPostTypeName': self.themes[p['themeId']]['themeName']})
        self.unread_of(r.owner)['forum'] = 0
        return {'total': len(rows), 'postlist': page(rows, r.body)}

    def postDetail(self, r):
        b = r.body
        p = self.thread(num(b.get('postId')))
        if not p:
            raise Fail('帖子已不存在')
        rows = self.numbered(p['postId'])
        if num(b.get('host')):
            rows = [f for f in rows if f['fmuid'] == p['fmuid']]
        detail = dict(self.post_row(p, r), postDetail=p['postDetail'], link=r.url(p['link']) if p.get('link', '').startswith('/') else p.get('link', ''),
                      pics=[r.img(x) for x in p['pics']], picurl=r.img(p['pics'][0]) if p['pics'] else '',
                      isCollect=1 if any(x['postId'] == p['postId'] for x in self.col(r.owner)['posts']) else 0)
        return {'postdetail': detail, 'totalreply': len(rows), 'replylist': [self.floor_row(f, r, p['fmuid']) for f in page(rows, b)]}

    def postSubmit(self, r):
        b = r.body
        title, detail = text(b.get('postTitle', b.get('title'))), text(b.get('postDetail', b.get('content', b.get('message'))))
        self.need_user(r)
        self.last_post += 1
        if num(b.get('postId')):
            p = self.thread(num(b.get('postId')))
            if not p:
                raise Fail('帖子已不存在')
            if not detail:
                raise Fail('回复内容不能为空')
            quoted = next((x for x in self.floors_of(p['postId']) if x['postId'] == num(b.get('replyPostId'))), None)
            self.floors.append({'postId': self.last_post, 'threadId': p['postId'], 'fmuid': r.uid, 'owner': r.owner, 'postDetail': detail,
                                'postTime': now(), 'replyPostId': quoted['postId'] if quoted else 0, 'pics': []})
            for owner in {p['owner'], quoted and quoted['owner']} - {r.owner, None, ''}:
                self.unread_of(owner)['forum'] += 1
        else:
            if num(b.get('themeId')) not in self.themes:
                raise Fail('请选择版块')
            if not title:
                raise Fail('标题不能为空')
            self.posts.append({'postId': self.last_post, 'themeId': num(b.get('themeId')), 'fmuid': r.uid, 'owner': r.owner,
                               'postTitle': title, 'postDetail': detail, 'postTime': now(), 'link': text(b.get('link')), 'pics': [],
                               'review': self.themes[num(b.get('themeId'))]['themeAuth']})
            # a post in a theme with themeAuth waits for review before its theme lists it
            return {'postId': self.last_post, 'inReview': self.posts[-1]['review']}
        return {'postId': self.last_post, 'inReview': 0}

    def postPicUpload(self, r):
        pid = num(r.body.get('postId'))
        mine = [p for p in self.posts + self.floors if p['owner'] == r.owner and (not pid or p['postId'] == pid)]
        if not mine:
            raise Fail('帖子已不存在')
        post = max(mine, key=lambda p: p['postId'])
        post['pics'].append(self.picture(r))
        return {'postId': post['postId'], 'picurl': r.img(post['pics'][-1])}

    def forumThemeEdit(self, r):
        tid = num(r.body.get('themeId'))
        if tid not in self.themes:
            raise Fail('版块不存在')
        # action 0 subscribes (type 2, shown on the forum home), 1 unsubscribes (type 0, not shown)
        subs = self.subs.setdefault(r.owner, {})
        subs[tid] = 0 if num(r.body.get('action')) == 1 else 2
        return {'themeId': tid, 'themeType': subs[tid]}

    # ---- mine ----

    def myComment(self, r):
        rows = [{'goodsid': c['goodsId'], 'goodsname': self.goods[c['goodsId']]['goodsName'], 'grade': c['grade'],
                 'postBy': self.name(c['fmuid']), 'replyTo': '', 'date': c['date'], 'detail': c['detail']}
                for c in self.comments if c['owner'] == r.owner]
        for x in self.replies:
            if x['owner'] == r.owner:
                gid = self.find_comment(x['topId'])['goodsId']
                rows.append({'goodsid': gid, 'goodsname': self.goods[gid]['goodsName'], 'grade': 0, 'postBy': self.name(x['fmuid']),
                             'replyTo': self.name(self.fmuid_of(x['replyCommentId'])), 'date': x['date'], 'detail': x['detail']})
        rows.sort(key=lambda x: x['date'], reverse=True)
        return {'total': len(rows), 'commentList': page(rows, r.body)}

    def replyCommentList(self, r):
        rows = []
        for x in reversed(self.replies):
            if x['toOwner'] == r.owner and x['owner'] != r.owner:
                gid = self.find_comment(x['topId'])['goodsId']
                rows.append({'goodsid': gid, 'goodsname': self.goods[gid]['goodsName'], 'postBy': self.name(x['fmuid']),
                             'picurl': self.avatar(x['fmuid'], r), 'date': x['date'], 'detail': x['detail']})
        self.unread_of(r.owner)['comment'] = 0
        return {'total': len(rows), 'commentList': page(rows, r.body)}

    def barcodeLatest(self, r):
        rows = [dict(self.goods_row(self.goods[s['goodsId']], r), **{'from': s['from'], 'date': s['date']}) for s in self.scans]
        return {'total': len(rows), 'barcodeList': page(rows, r.body)}

    def commentLatest(self, r):
        rows = [dict(self.comment_row(c, r), goodsid=c['goodsId'], goodsname=self.goods[c['goodsId']]['goodsName'],
                     goodsPic=r.img('g' + c['goodsId'])) for c in self.comments]
        return {'total': len(rows), 'commentList': page(rows, r.body)}

    def msgCheck(self, r):
        u = self.unread_of(r.owner)
        return {'unreadForum': u['forum'], 'unreadComment': u['comment']}

    def mineInfo(self, r):
        u, w = self.need_user(r), self.wallet(r.owner)
        return dict(self.msgCheck(r), fmuid=r.uid, nickname=u['nickname'], profilepic=self.avatar(r.uid, r), level=self.level(r.uid),
                    forummsgnopush=u.get('forummsgnopush', 0), points=w['points'], score=w['score'],
                    postCnt=sum(1 for p in self.posts if p['owner'] == r.owner))

    def userlogin(self, r):
        account, password = text(r.body.get('account')), text(r.body.get('password'))
        u = next((u for u in self.users.values() if account and account in (u.get('account'), u.get('email'))), None)
        if not u or u.get('password') != password:
            raise Fail('账号或密码错误')
        return self.login(r, u)

    def register(self, r):
        b = r.body
        account, password, email = text(b.get('account', b.get('email'))), text(b.get('password')), text(b.get('email'))
        if not account or len(password) < 6:
            raise Fail('请填写账号和至少 6 位的密码')
        if any(account in (u.get('account'), u.get('email')) for u in self.users.values()):
            raise Fail('该账号已被注册')
        return self.login(r, self.new_user(account=account, password=password, email=email, nickname=text(b.get('nickname')) or account))

    def thirdpartylogin(self, r):
        b = r.body
        key = '%s:%s' % (text(b.get('platform')), text(b.get('openid', b.get('userId'))))
        if key.endswith(':'):
            raise Fail('第三方账号信息不完整')
        u = next((u for u in self.users.values() if u.get('third') == key), None)
        return self.login(r, u or self.new_user(third=key, nickname=text(b.get('nickname')) or key))

    def findPassword(self, r):
        email = text(r.body.get('email'))
        if not any(email and u.get('email') == email for u in self.users.values()):
            raise Fail('该邮箱没有注册')
        self.logs['mail'].append({'email': email, 'time': now()})
        return {}

    def uploadHead(self, r):
        u = self.need_user(r)
        u['profilepic'] = self.picture(r)
        return {'profilepic': self.avatar(r.uid, r)}

    def changePush(self, r):
        u = self.need_user(r)
        u['forummsgnopush'] = num(r.body.get('forummsgnopush'))
        return {'forummsgnopush': u['forummsgnopush']}

    def modifyNickname(self, r):
        u, name = self.need_user(r), text(r.body.get('nickname'))
        if not name:
            raise Fail('昵称不能为空')
        if any(x['nickname'] == name and x is not u for x in self.users.values()):
            raise Fail('该昵称已被使用')
        u['nickname'] = name
        return {'nickname': name}

    def userlogout(self, r):
        r.dev['fmuid'] = 0
        return {}

    # ---- points, score, tasks, exchange ----

    def tasklist(self, r):
        w, earn = self.wallet(r.owner), next(t for t in self.d['themes'] if t.get('earn'))
        theme = next(t for t in self.theme_rows(r) if t['themeId'] == earn['themeId'])
        s = self.d['start']['checkin']
        return dict({k: theme[k] for k in ('themeId', 'themeName', 'themeDescp', 'themeIcon', 'themeNum', 'themeAuth')},
                    fmUid=r.uid, points=w['points'], score=w['score'], checkinCnt=w['cnt'] if w['checkin'] >= day(-1) else 0,
                    checkinToday=1 if w['checkin'] == day() else 0, checkinPoints=s['points'], checkinScore=s['score'],
                    tasklist=[{'taskid': t['taskid'], 'typeid': t['typeid'], 'title': t['title'], 'detail': t['detail'],
                               'explain': t['explain'], 'taskicon': r.img('task%d' % t['taskid']), 'hoticon': r.img('hot'),
                               'downloadurl': r.url('/page/task/%d' % t['taskid']), 'downloadwebview': t.get('downloadwebview', 0),
                               'login': t.get('login', 0), 'shareIcon': r.img('share'), 'shareContent': t.get('shareContent', '')}
                              for t in self.d['tasks']])

    def checkin(self, r):
        uid = num(r.body.get('fmUid', r.body.get('_lead')))
        if uid in self.users:
            r.act_as(uid, self)
        w, s = self.wallet(r.owner), self.d['start']['checkin']
        if w['checkin'] == day():
            raise Fail('今天已经签到过了')
        w['cnt'] = w['cnt'] + 1 if w['checkin'] == day(-1) else 1
        w['checkin'] = day()
        self.grant(r.owner, '签到', '连续签到 %d 天' % w['cnt'], s['points'], s['score'])
        out = {'points': w['points'], 'score': w['score'], 'checkinCnt': w['cnt']}
        return out, out

    def rating(self, r):
        task = next((t for t in self.d['tasks'] if t['taskid'] == num(r.body.get('taskid')) and t['typeid'] == 101), None)
        w = self.wallet(r.owner)
        if not task:
            raise Fail('没有这个任务')
        if task['taskid'] in w['tasks']:
            raise Fail('这个任务已经完成过了')
        w['tasks'].add(task['taskid'])
        self.grant(r.owner, '任务', task['title'], task['points'])
        out = {'points': w['points'], 'score': w['score']}
        return out, out

    def exchangebc(self, r):
        return {'namelist': ['%s 兑换了 %s' % (x['nickname'], x['item']) for x in self.exchanged[::-1][:10]]}

    def pointsExchangeList(self, r):
        return {'points': self.wallet(r.owner)['points'], 'exchangelist': [dict(x, soldout=x.get('soldout', 0)) for x in self.points.values()]}

    def scoreExchangeList(self, r):
        w = self.wallet(r.owner)
        return {'points': w['points'], 'score': w['score'],
                'exchangelist': [dict(x, exchangeGoodsPic=r.img('ex%d' % x['exchangeid']), detailUrl=r.url('/page/exchange/%d' % x['exchangeid']))
                                 for x in self.scores.values()]}

    def inputs(self, item, body, count):
        values = []
        for n in range(1, count + 1):
            label, value = item.get('para%d' % n, ''), text(body.get('para%d' % n))
            if label and not value and not item.get('para%doptional' % n):
                raise Fail('请填写' + label)
            if label and value and not valid(value, item.get('para%dcheck' % n, 0)):
                raise Fail(label + '格式不正确')
            values.append(value if label else '')
        return values

    def pointsExchange(self, r):
        it = self.points.get(num(r.body.get('exchangeid')))
        if not it or it.get('soldout'):
            raise Fail('该商品已兑完')
        p1, p2 = self.inputs(it, r.body, 2)
        w = self.wallet(r.owner)
        if w['points'] < it['point']:
            raise Fail('银币不足')
        self.grant(r.owner, '兑换', it['descp'], -it['point'])
        card = it['typeid'] in (2, 4)
        seed = hashlib.md5(('%s%s%d' % (r.owner, now(), len(w['pointsHistory']))).encode()).hexdigest()
        w['pointsHistory'].insert(0, {'typename': it['typename'], 'money': it['money'], 'account': '' if card else p1 + (' ' + p2 if p2 else ''),
                                      'cardno': str(int(seed[:12], 16))[:12] if card else '', 'cardpsd': seed[12:20] if card else '',
                                      'descp': it['descp'], 'time': now()})
        self.exchanged.append({'nickname': self.name(r.uid), 'item': it['descp']})
        return {'points': w['points']}, {'points': w['points']}

    def scoreExchange(self, r):
        it = self.scores.get(num(r.body.get('exchangeid')))
        if not it or it['stock'] == 0:
            raise Fail('库存不足')
        values = self.inputs(it, r.body, 3)
        w = self.wallet(r.owner)
        if w['score'] < it['score'] or w['points'] < it['point']:
            raise Fail('积分或银币不足')
        self.grant(r.owner, '兑换', it['exchangeGoods'], -it['point'], -it['score'])
        if it['stock'] > 0:
            it['stock'] -= 1
        w['scoreHistory'].insert(0, {'exchangeGoodsName': it['exchangeGoods'], 'exchangeDescp': it['explain'],
                                     'memo': ' '.join(v for v in values if v), 'time': now()})
        self.exchanged.append({'nickname': self.name(r.uid), 'item': it['exchangeGoods']})
        out = {'points': w['points'], 'score': w['score']}
        return out, out

    def mygift(self, r):
        rows = self.wallet(r.owner)['gift']
        return {'total': len(rows), 'giftList': page(rows, r.body)}

    def myscore(self, r):
        rows = self.wallet(r.owner)['scores']
        return {'total': len(rows), 'scoreList': page(rows, r.body)}

    def myexchange(self, r):
        rows = self.wallet(r.owner)['scoreHistory' if num(r.body.get('type')) == 1 else 'pointsHistory']
        return {'total': len(rows), 'exchangeList': page(rows, r.body)}

    def blank(self, r):
        """A request whose fid the app's code hides: told apart by the keys its body has."""
        b = r.body
        if 'model' in b or 'screen' in b:
            return self.start(r)
        if 'startpara2' in b:
            return self.startInfo(r)
        if 'ptypeid' in b:
            return self.promotionProducts(r)
        if 'pageIndex' in b:  # a leading text and a page: a goods search, or the promotions of one goods
            return dict(self.search(r), **self.promotionProducts(r))
        if isinstance(b.get('_lead'), int):
            return self.checkin(r)
        raise Fail('无法识别的请求')


FIDS = {name: getattr(Store, name) for name in '''
    start startInfo deviceInfo jpushRegister modifyCity province keyword uploadDebug share feedback
    fmrRecommend search searchHot secKill topic
    barcode productPrice shopDetail taobaoList productComment commentSubmit commentReply
    addCollect addCollectEshop addCollectTaobao addCollectPost cancelCollect clearCollect myCollect
    promotionstart promotionProducts dmList
    forumStart forumHotPostList forumPostList myPostList replyForumList postDetail postSubmit postPicUpload forumThemeEdit
    myComment replyCommentList barcodeLatest commentLatest msgCheck mineInfo
    userlogin register thirdpartylogin findPassword uploadHead changePush modifyNickname userlogout
    tasklist checkin rating exchangebc pointsExchangeList scoreExchangeList pointsExchange scoreExchange mygift myscore myexchange
'''.split()}
FIDS[''] = Store.blank
FIDS_ANY_CASE = {k.lower(): v for k, v in FIDS.items()}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    store = None

    def log_message(self, *args):
        pass

    def do_GET(self):
        self.answer(b'')

    def do_POST(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', ''):
            raw = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0], 16)
                if not size:
                    self.rfile.readline()
                    break
                raw += self.rfile.read(size)
                self.rfile.readline()
        else:
            raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        self.answer(raw)

    do_PUT = do_PATCH = do_POST

    def answer(self, raw):
        u = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        base = 'http://' + (self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_port)
        m = re.fullmatch(r'/img/([\w.]+?)(?:-(\d+)x(\d+))?\.png', u.path)
        d = re.fullmatch(r'/dm/(\d+)\.zip', u.path)
        if u.path.endswith('.action'):
            out = json.dumps(self.store.call(q.get('fid', ''), q, raw, base), ensure_ascii=False).encode()
            self.send(200, 'application/json; charset=utf-8', out)
        elif m:
            up = self.store.uploads.get(m.group(1))
            self.send(200, 'image/jpeg' if up and up[:2] == b'\xff\xd8' else 'image/png',
                      up or png(m.group(1), int(m.group(2) or 64), int(m.group(3) or 64)))
        elif d and any(x['pdmid'] == int(d.group(1)) for x in self.store.d['dms']):
            dm = next(x for x in self.store.d['dms'] if x['pdmid'] == int(d.group(1)))
            buf = io.BytesIO()
            with zipfile.ZipFile(buf, 'w') as z:
                for i in range(dm['pages']):
                    z.writestr('%d.png' % (i + 1), png('dm%d_%d' % (dm['pdmid'], i), 240, 320))
            self.send(200, 'application/zip', buf.getvalue())
        elif u.path.startswith('/page/'):
            title = u.path[6:]
            g = self.store.goods.get(title.rsplit('/', 1)[-1]) if title.startswith('goods/') else None
            body = '<html><body><h3>%s</h3><p>%s</p></body></html>' % (g['goodsName'] if g else title, ' '.join(g['barcodes']) if g else '')
            self.send(200, 'text/html; charset=utf-8', body.encode())
        else:
            self.send(404, 'text/plain', b'not found')

    def send(self, code, ctype, data):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)


def main():
    ap = argparse.ArgumentParser(description='Stand-in for the app\'s server')
    ap.add_argument('--port', type=int, default=8765)
    ap.add_argument('--data', default=str(Path(__file__).with_name('data.json')))
    args = ap.parse_args()
    Handler.store = Store(json.loads(Path(args.data).read_text(encoding='utf-8')))
    httpd = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    httpd.daemon_threads = True
    print('listening on %d' % httpd.server_address[1], flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    sys.exit(main())
