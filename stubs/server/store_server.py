# Stand-in for the shop's store server (shop REST API, account plugins and product service), which no registry serves.
"""Serves the endpoints of StoreUtil on 127.0.0.1 for runs and tests of the app.

usage: store_server.py [PORT] [STATE_FILE]
  PORT        defaults to $STORE_PORT, then 8089
  STATE_FILE  optional JSON file ($STORE_STATE): accounts, reset codes, mails, messages and
              orders are loaded from it at start and written back after every change
The catalogue is read from catalogue.json beside this file ($STORE_CATALOGUE overrides it).
The shop API checks consumer_key/consumer_secret against $STORE_CONSUMER_KEY and
$STORE_CONSUMER_SECRET (defaults match StoreUtil's).
"""
import json
import os
import random
import re
import struct
import sys
import threading
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get("STORE_PORT", "8089"))
STATE_FILE = sys.argv[2] if len(sys.argv) > 2 else os.environ.get("STORE_STATE")
CATALOGUE = os.environ.get("STORE_CATALOGUE", os.path.join(HERE, "catalogue.json"))
CONSUMER_KEY = os.environ.get("STORE_CONSUMER_KEY", "ck_signage_local")
CONSUMER_SECRET = os.environ.get("STORE_CONSUMER_SECRET", "cs_signage_local")

LOCK = threading.Lock()
STATE = {"customers": [], "reset_codes": {}, "outbox": [], "messages": [], "devices": [],
         "orders": [], "next_id": 1}
if STATE_FILE and os.path.exists(STATE_FILE):
    with open(STATE_FILE) as f:
        STATE.update(json.load(f))


def save():
    if STATE_FILE:
        with open(STATE_FILE, "w") as f:
            json.dump(STATE, f, indent=1)


def now():
    return datetime.now().strftime("%Y-%m-%dT%H:%M:%S")


def new_id():
    STATE["next_id"] += 1
    return STATE["next_id"] - 1


def catalogue(base):
    """The catalogue with {base} replaced by this server's own address."""
    with open(CATALOGUE) as f:
        return json.loads(f.read().replace("{base}", base))


def png(seed):
    """A 16x16 single-colour PNG, the colour derived from the name asked for."""
    r, g, b = (zlib.crc32(seed.encode()) >> s & 0xFF for s in (0, 8, 16))
    raw = b"".join(b"\x00" + bytes((r, g, b)) * 16 for _ in range(16))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 16, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def find_customer(email):
    email = (email or "").strip().lower()
    for c in STATE["customers"]:
        if c["email"].lower() == email or c["username"].lower() == email:
            return c
    return None


def public(customer):
    """The customer as the shop API shows it: everything but the password."""
    return {k: v for k, v in customer.items() if k != "password"}


ADDRESS = ("first_name", "last_name", "company", "address_1", "address_2", "city", "state",
           "postcode", "country")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    # plumbing

    def reply(self, code, body, ctype="application/json; charset=UTF-8"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("Cache-Control", "no-store")
        self.end_headers()
        self.wfile.write(data)

    def read_body(self):
        """Form, JSON or multipart fields of the request, and the query string."""
        url = urlsplit(self.path)
        self.query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        ctype = self.headers.get("Content-Type", "")
        self.json = None
        self.form = {}
        if "multipart/form-data" in ctype:
            boundary = ctype.split("boundary=")[-1].strip('"').encode()
            for part in raw.split(b"--" + boundary):
                head, _, value = part.partition(b"\r\n\r\n")
                name = re.search(rb'name="([^"]*)"', head)
                if name and b"filename=" not in head:
                    self.form[name.group(1).decode()] = value[:-2].decode("utf-8", "replace")
                elif name:
                    self.form[name.group(1).decode()] = "<file %d bytes>" % len(value[:-2])
        elif "application/json" in ctype or raw[:1] in (b"{", b"["):
            self.json = json.loads(raw or b"null")
        else:
            self.form = {k: v[-1] for k, v in parse_qs(raw.decode("utf-8")).items()}
        return url.path

    def authorised(self):
        if self.query.get("consumer_key") == CONSUMER_KEY and \
                self.query.get("consumer_secret") == CONSUMER_SECRET:
            return True
        self.reply(401, {"code": "woocommerce_rest_cannot_view",
                         "message": "Sorry, you cannot list resources.", "data": {"status": 401}})
        return False

    def base(self):
        return "http://%s/" % (self.headers.get("Host") or "127.0.0.1:%d" % PORT)

    def log_message(self, fmt, *args):
        sys.stderr.write("store_server: %s\n" % (fmt % args))

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def do_PUT(self):
        self.route("PUT")

    def route(self, method):
        path = self.read_body()
        for verb, pattern, handler in ROUTES:
            m = re.search(pattern, path)
            if verb == method and m:
                with LOCK:
                    return handler(self, *m.groups())
        self.reply(404, {"code": "rest_no_route", "message": "No route was found matching the URL and request method.",
                         "data": {"status": 404}})

    # accounts (J3-J6)

    def login(self):
        f = self.form
        c = find_customer(f.get("email") or f.get("username"))
        if c is None or c["password"] != f.get("password"):
            return self.reply(200, {"response": {"status": "error",
                                                 "error": "Invalid username/email and/or password."}})
        self.reply(200, {"response": {"status": "ok", "cookie": "%s|%d" % (c["username"], random.getrandbits(32)),
                                      "user": {"id": c["id"], "username": c["username"], "email": c["email"],
                                               "firstname": c["first_name"], "lastname": c["last_name"],
                                               "displayname": c["first_name"] or c["username"]}}})

    def create_customer(self):
        if not self.authorised():
            return
        d = self.json or {}
        email = (d.get("email") or "").strip()
        if not email or not d.get("password"):
            return self.reply(400, {"code": "rest_missing_callback_param",
                                    "message": "Missing parameter(s): email, password", "data": {"status": 400}})
        if find_customer(email):
            return self.reply(400, {"code": "registration-error-email-exists",
                                    "message": "An account is already registered with your email address. "
                                               "<a href=\"#\" class=\"showlogin\">Please log in.</a>",
                                    "data": {"status": 400}})
        username = re.sub(r"[^a-z0-9._-]", "", email.split("@")[0].lower()) or "customer"
        while find_customer(username):
            username += str(random.randint(0, 9))
        billing = {k: "" for k in ADDRESS}
        billing.update(email=email, phone="", first_name=d.get("first_name", ""), last_name=d.get("last_name", ""))
        billing.update(d.get("billing") or {})
        shipping = {k: "" for k in ADDRESS}
        shipping.update(d.get("shipping") or {})
        c = {"id": new_id(), "date_created": now(), "date_modified": now(), "email": email,
             "first_name": d.get("first_name", ""), "last_name": d.get("last_name", ""),
             "role": "customer", "username": username, "billing": billing, "shipping": shipping,
             "is_paying_customer": False, "avatar_url": "", "meta_data": [], "password": d["password"]}
        STATE["customers"].append(c)
        save()
        self.reply(201, public(c))

    def get_customer(self, cid):
        if not self.authorised():
            return
        for c in STATE["customers"]:
            if c["id"] == int(cid):
                return self.reply(200, public(c))
        self.reply(404, {"code": "woocommerce_rest_invalid_id", "message": "Invalid resource ID.",
                         "data": {"status": 404}})

    def list_customers(self):
        if not self.authorised():
            return
        email = self.query.get("email")
        self.reply(200, [public(c) for c in STATE["customers"] if email is None or c["email"].lower() == email.lower()])

    def register_device(self):
        d = self.json or {}
        STATE["devices"] = [x for x in STATE["devices"] if str(x.get("id")) != str(d.get("id"))] + [d]
        save()
        self.reply(200, {"status": 1, "message": "Device registered successfully."})

    def reset_password(self):
        c = find_customer(self.form.get("email"))
        if c is None:
            return self.reply(500, {"code": "bad_email", "message": "No user found with this email address."})
        code = "%04d" % random.randint(0, 9999)
        STATE["reset_codes"][c["email"].lower()] = code
        STATE["outbox"].append({"to": c["email"], "subject": "Password Reset",
                                "body": "Your password reset code is %s" % code, "code": code, "date": now()})
        save()
        print("store_server: reset code for %s is %s" % (c["email"], code), flush=True)
        self.reply(200, {"data": {"status": 200},
                         "message": "A password reset email has been sent to your email address."})

    def set_password(self):
        f = self.form
        c = find_customer(f.get("email"))
        if c is None:
            return self.reply(500, {"code": "bad_email", "message": "No user found with this email address."})
        if not f.get("code") or STATE["reset_codes"].get(c["email"].lower()) != f.get("code").strip():
            return self.reply(500, {"code": "bad_request", "message": "The reset code provided is not valid."})
        if not f.get("password"):
            return self.reply(500, {"code": "bad_request", "message": "You must provide a new password."})
        c["password"] = f["password"]
        del STATE["reset_codes"][c["email"].lower()]
        save()
        self.reply(200, {"data": {"status": 200}, "message": "Password reset successfully."})

    def get_in_touch(self):
        f = self.form
        if not f.get("email") or not f.get("message"):
            return self.reply(200, {"status": 0, "message": "Please enter email and message."})
        STATE["messages"].append(dict(f, date=now()))
        save()
        self.reply(200, {"status": 1, "message": "Email sent successfully."})

    # products (J2)

    def categories(self):
        self.reply(200, {"status": 1, "data": catalogue(self.base())["categories"]})

    def product_list(self):
        f = self.form or self.query
        products = catalogue(self.base())["products"]
        if f.get("product_ids"):
            ids = {int(x) for x in f["product_ids"].split(",") if x.strip().lstrip("-").isdigit()}
            products = [p for p in products if p["id"] in ids]
        if f.get("category_id") not in (None, "", "0"):
            cid = int(f["category_id"])
            products = [p for p in products if cid in [c["id"] for c in p["categories"]]]
        if f.get("search"):
            s = f["search"].lower()
            products = [p for p in products if s in p["title"].lower() or s in p["description"].lower()]
        total = len(products)
        page, limit = int(f.get("page_no") or 1), int(f.get("page_limit") or 20)
        self.reply(200, {"status": 1, "message": "Product list", "tot_products": total,
                         "data": products[(page - 1) * limit: page * limit], "pending_products": []})

    def variations(self, pid):
        if not self.authorised():
            return
        for p in catalogue(self.base())["products"]:
            if int(pid) in (p["id"], p["woocommerce_id"]):
                return self.reply(200, p["variations"])
        self.reply(404, {"code": "woocommerce_rest_product_invalid_id", "message": "Invalid ID.", "data": {"status": 404}})

    # orders and payment (J10, J12)

    def order_list(self):
        if not self.authorised():
            return
        cid = self.query.get("customer")
        orders = [o for o in STATE["orders"] if cid is None or str(o["customer_id"]) == cid]
        page, per_page = int(self.query.get("page") or 1), int(self.query.get("per_page") or 10)
        self.reply(200, sorted(orders, key=lambda o: -o["id"])[(page - 1) * per_page: page * per_page])

    def create_order(self):
        if not self.authorised():
            return
        d = self.json or {}
        variants = {}
        for p in catalogue(self.base())["products"]:
            variants[p["woocommerce_id"], 0] = (p["title"], float(p["price"]))
            for v in p["variations"]:
                variants[p["woocommerce_id"], v["woocommerce_id"]] = (p["title"], float(v["price"] or 0))
        oid = new_id()
        items = []
        for i, item in enumerate(d.get("line_items") or []):
            name, price = variants.get((item.get("product_id"), item.get("variation_id") or 0), ("Product", 0.0))
            quantity = int(item.get("quantity") or 1)
            items.append(dict(item, id=oid * 100 + i, name=name, price=price, quantity=quantity,
                              subtotal="%.2f" % (price * quantity), total="%.2f" % (price * quantity),
                              meta_data=item.get("meta_data") or []))
        shipping = sum(float(x.get("total") or 0) for x in d.get("shipping_lines") or [])
        tax = float(d.get("total_tax") or 0)
        total = sum(float(x["total"]) for x in items) + shipping + tax
        order = {"id": oid, "number": str(oid), "order_key": "wc_order_%012x" % random.getrandbits(48),
                 "status": "processing" if d.get("set_paid") else "pending", "currency": "GBP",
                 "date_created": now(), "date_modified": now(), "customer_id": int(d.get("customer_id") or 0),
                 "payment_method": d.get("payment_method", ""), "payment_method_title": d.get("payment_method_title", ""),
                 "transaction_id": "", "billing": d.get("billing") or {}, "shipping": d.get("shipping") or {},
                 "line_items": items, "shipping_lines": d.get("shipping_lines") or [], "meta_data": d.get("meta_data") or [],
                 "shipping_total": "%.2f" % shipping, "cart_tax": "%.2f" % tax, "total_tax": "%.2f" % tax,
                 "total": "%.2f" % total, "set_paid": bool(d.get("set_paid"))}
        STATE["orders"].append(order)
        save()
        self.reply(201, order)

    def update_order(self, oid):
        if not self.authorised():
            return
        for order in STATE["orders"]:
            if order["id"] == int(oid):
                d = self.json or {}
                order.update({k: v for k, v in d.items() if k not in ("id", "order_key", "line_items")})
                if d.get("set_paid"):
                    order["status"] = "processing"
                order["date_modified"] = now()
                save()
                return self.reply(200, order)
        self.reply(400, {"code": "woocommerce_rest_shop_order_invalid_id", "message": "Invalid ID.", "data": {"status": 400}})

    def client_token(self):
        self.reply(200, {"status": 1, "token": "sandbox_stand_in_%08x" % random.getrandbits(32)})

    def payment(self):
        """Records the card nonce; no money moves, so the transaction stays unpaid."""
        f = self.form
        if not f.get("nonce_code"):
            return self.reply(200, {"status": 0, "message": "Missing payment nonce."})
        txn = {"id": "%08x" % random.getrandbits(32), "status": "unpaid", "amount": f.get("amount", ""),
               "nonce": f["nonce_code"], "shipping_Address": f.get("shipping_Address", ""), "date": now()}
        STATE.setdefault("transactions", []).append(txn)
        save()
        self.reply(200, {"success": True, "transaction": {k: txn[k] for k in ("id", "status", "amount")}})

    def image(self, name):
        self.reply(200, png(name), "image/png")


ROUTES = [
    ("POST", r"api/user/generate_auth_cookie/?$", Handler.login),
    ("POST", r"wp-json/wc/v3/customers$", Handler.create_customer),
    ("GET", r"wp-json/wc/v3/customers$", Handler.list_customers),
    ("GET", r"wp-json/wc/v3/customers/(\d+)$", Handler.get_customer),
    ("POST", r"wp-json/signage/v1/register_device$", Handler.register_device),
    ("POST", r"wp-json/bdpwr/v1/reset-password$", Handler.reset_password),
    ("POST", r"wp-json/bdpwr/v1/set-password$", Handler.set_password),
    ("POST", r"wp-json/signage/v1/get_in_touch$", Handler.get_in_touch),
    ("POST", r"product-api/categoryList$", Handler.categories),
    ("GET", r"product-api/categoryList$", Handler.categories),
    ("POST", r"product-api/productList$", Handler.product_list),
    ("GET", r"wp-json/wc/v3/products/(\d+)/variations$", Handler.variations),
    ("GET", r"wp-json/wc/v3/orders$", Handler.order_list),
    ("POST", r"wp-json/wc/v3/orders$", Handler.create_order),
    ("PUT", r"wp-json/wc/v3/orders/(\d+)$", Handler.update_order),
    ("POST", r"wp-json/signage/v1/client_token$", Handler.client_token),
    ("POST", r"wp-json/signage/v1/payment$", Handler.payment),
    ("GET", r"product-api/images/([\w.-]+)\.png$", Handler.image),
]


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("store_server: listening on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
