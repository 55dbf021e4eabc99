"""Local stand-in for the content API (/api/...) and the VideoSeed API (/apiv2.php),
for development and tests. Answers from stubs/catalog.json; binds 127.0.0.1 only.

Run: python3 stubs/server.py --port 8787
"""
import argparse
import html
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalog.json"), encoding="utf-8") as f:
    CATALOG = json.load(f)
with open(os.path.join(HERE, "poster.png"), "rb") as f:
    POSTER = f.read()


def to_int(value, default):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def has(values, wanted):
    return wanted.lower() in (v.lower() for v in values)


def matches_query(entry, query):
    q = query.lower()
    return q in entry["title"].lower() or q in (entry["originalTitle"] or "").lower()


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port)

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj):
        self.send(200, json.dumps(obj, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def not_found(self):
        self.send(404, b"not found\n", "text/plain; charset=utf-8")

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path.rstrip("/") or "/"
        if path == "/poster.png":
            self.send(200, POSTER, "image/png")
        elif path.startswith("/embed/"):
            self.embed(path[len("/embed/"):])
        elif path == "/apiv2.php":
            self.send_json(self.videoseed(q))
        elif path == "/api/home":
            self.send_json(self.home())
        elif path == "/api/content":
            self.send_json(self.page(filter_entries(q), q))
        elif path == "/api/search":
            query = q.get("query", "").strip()
            found = [e for e in CATALOG if matches_query(e, query)] if query else []
            self.send_json(self.page(found, q))
        elif path.startswith("/api/content/"):
            self.send_json(self.details(path[len("/api/content/"):]))
        elif path == "/api/filters":
            self.send_json(filters())
        else:
            self.not_found()

    # Content API

    def item(self, e, with_player=True):
        return {
            "id": e["id"], "title": e["title"], "year": e["year"], "genres": e["genres"],
            "description": e["description"], "rating": e["rating"],
            "posterUrl": self.base() + "/poster.png",
            "playerUrl": self.base() + "/embed/" + e["id"] if with_player else None,
            "countries": e["countries"], "type": e["type"],
        }

    def page(self, entries, q):
        page = max(1, to_int(q.get("page"), 1))
        limit = max(1, to_int(q.get("limit"), 20))
        start = (page - 1) * limit
        items = [self.item(e) for e in entries[start:start + limit]]
        return {"items": items, "page": page, "limit": limit, "total": len(entries)}

    def home(self):
        by_rating = sorted(CATALOG, key=lambda e: -e["rating"])[:8]
        by_year = sorted(CATALOG, key=lambda e: -e["year"])[:8]
        return {"sections": [
            {"title": "Высокий рейтинг", "items": [self.item(e) for e in by_rating]},
            {"title": "Новинки", "items": [self.item(e) for e in by_year]},
        ]}

    def details(self, content_id):
        e = next((e for e in CATALOG if e["id"] == content_id), None)
        if e is None:
            return {"item": None, "player": None, "seasons": []}
        # Serials leave playerUrl null, so the app takes player.iframeUrl instead.
        seasons = [
            {"number": n, "title": "Сезон %d" % n,
             "episodes": [{"number": k, "title": "Серия %d" % k} for k in range(1, count + 1)]}
            for n, count in enumerate(e.get("seasons", []), start=1)
        ] if e["type"] == "serial" else []
        return {
            "item": self.item(e, with_player=e["type"] != "serial"),
            "player": {"provider": "stub", "iframeUrl": self.base() + "/embed/" + e["id"], "embedCode": None},
            "seasons": seasons,
        }

    # VideoSeed API

    def seed_obj(self, e):
        return {
            "id": e["internalId"], "id_kp": e["kpId"], "name": e["title"],
            "original_name": e["originalTitle"], "year": e["year"], "description": e["description"],
            "genre": ", ".join(e["genres"]), "country": ", ".join(e["countries"]),
            "actor": ", ".join(e["actors"]), "poster": self.base() + "/poster.png",
            "iframe": self.base() + "/embed/" + e["id"],
            "translation": e["voiceovers"][0] if e["voiceovers"] else "",
            "translation_iframe": {v: {"name": v} for v in e["voiceovers"]},
        }

    def videoseed(self, q):
        if not q.get("token", "").strip():
            return {"status": "error", "data": []}
        if "list" in q:
            of_type = [e for e in CATALOG if e["type"] == q["list"]]
            page = max(1, to_int(q.get("from"), 1))
            size = max(1, to_int(q.get("items"), 999))
            start = (page - 1) * size
            data = [self.seed_obj(e) for e in of_type[start:start + size]]
            next_page = page + 1 if start + size < len(of_type) else None
            return {"status": "success", "data": data, "total": len(of_type), "next_page": next_page}
        kp = to_int(q.get("kp"), None)
        hits = [e for e in CATALOG if e["type"] == q.get("item") and kp is not None and e["kpId"] == kp]
        return {"status": "success", "data": [self.seed_obj(e) for e in hits[:1]]}

    def embed(self, content_id):
        e = next((e for e in CATALOG if e["id"] == content_id), None)
        if e is None:
            return self.not_found()
        title = html.escape(e["title"])
        body = "<!doctype html><meta charset=\"utf-8\"><title>%s</title><h1>%s</h1><p>Плеер (заглушка)</p>\n" % (title, title)
        self.send(200, body.encode("utf-8"), "text/html; charset=utf-8")


def filter_entries(q):
    out = CATALOG
    if q.get("type"):
        out = [e for e in out if e["type"] == q["type"]]
    if q.get("genre"):
        out = [e for e in out if has(e["genres"], q["genre"])]
    if q.get("country"):
        out = [e for e in out if has(e["countries"], q["country"])]
    if q.get("year"):
        out = [e for e in out if str(e["year"]) == q["year"].strip()]
    if q.get("query"):
        out = [e for e in out if matches_query(e, q["query"])]
    return out


def filters():
    return {
        "genres": sorted({g for e in CATALOG for g in e["genres"]}),
        "countries": sorted({c for e in CATALOG for c in e["countries"]}),
        "years": sorted({e["year"] for e in CATALOG}, reverse=True),
    }


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8787)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("stub server ready on http://127.0.0.1:%d (content API at /api, VideoSeed at /apiv2.php)" % args.port, flush=True)
    server.serve_forever()
