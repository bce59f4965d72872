# Stand-in for the shop's store server (shop REST API, account plugins and product service), which no registry serves.
"""Serves the endpoints of StoreUtil on 127.0.0.1 for runs and tests of the app.

usage: store_server.py [PORT] [STATE_FILE]
  PORT        defaults to $STORE_PORT, then 8089
  STATE_FILE  optional JSON file ($STORE_STATE): accounts, reset codes, mails, messages,
              orders, custom signs (with their logos) and sharing requests are loaded from it at start and written back after every change
The catalogue is read from catalogue.json beside this file ($STORE_CATALOGUE overrides it), the
custom-sign templates and icons from templates.json ($STORE_TEMPLATES).
The shop API checks consumer_key/consumer_secret against $STORE_CONSUMER_KEY and
$STORE_CONSUMER_SECRET (defaults match StoreUtil's).
GET /stand-in/outbox, /stand-in/messages and /stand-in/transactions show the mails the shop sent
(reset codes), the get-in-touch messages it took and the card payments it was asked for.
"""
import base64
import json
import os
import random
import re
import struct
import sys
import threading
import zipfile
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from io import BytesIO
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get("STORE_PORT", "8089"))
STATE_FILE = sys.argv[2] if len(sys.argv) > 2 else os.environ.get("STORE_STATE")
CATALOGUE = os.environ.get("STORE_CATALOGUE", os.path.join(HERE, "catalogue.json"))
TEMPLATES = os.environ.get("STORE_TEMPLATES", os.path.join(HERE, "templates.json"))
CONSUMER_KEY = os.environ.get("STORE_CONSUMER_KEY", "ck_signage_local")
CONSUMER_SECRET = os.environ.get("STORE_CONSUMER_SECRET", "cs_signage_local")

LOCK = threading.Lock()
STATE = {"customers": [], "reset_codes": {}, "outbox": [], "messages": [], "devices": [],
         "orders": [], "custom_signs": [], "sharing": [], "next_id": 1}
if STATE_FILE and os.path.exists(STATE_FILE) and os.path.getsize(STATE_FILE) > 0:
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


def mp4():
    """A tiny MP4 file: file type box, an empty media data box and a movie header of one second."""
    def box(kind, data):
        return struct.pack(">I", 8 + len(data)) + kind + data
    mvhd = struct.pack(">I4I", 0, 0, 0, 1000, 1000) + struct.pack(">IH10x", 0x10000, 0x100) \
        + struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000) + bytes(24) + struct.pack(">I", 1)
    return box(b"ftyp", b"isom" + struct.pack(">I", 0x200) + b"isomiso2mp41") + box(b"mdat", b"") \
        + box(b"moov", box(b"mvhd", mvhd))


def templates(base):
    """The custom-sign templates and icon colours with {base} replaced by this server's address."""
    with open(TEMPLATES) as f:
        return json.loads(f.read().replace("{base}", base))


def pdf(lines):
    """A one-page A6 PDF showing the given lines of text in Helvetica."""
    esc = [l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") for l in lines]
    text = "BT /F1 16 Tf 24 380 Td 20 TL " + " ".join("(%s) '" % l for l in esc) + " ET"
    objects = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 298 420] /Contents 4 0 R "
               "/Resources << /Font << /F1 5 0 R >> >> >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(text.encode("latin-1", "replace")), text),
               "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out = b"%PDF-1.4\n"
    offsets = []
    for i, body in enumerate(objects):
        offsets.append(len(out))
        out += ("%d 0 obj\n%s\nendobj\n" % (i + 1, body)).encode("latin-1", "replace")
    xref = len(out)
    out += ("xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)).encode()
    out += b"".join(b"%010d 00000 n \n" % o for o in offsets)
    out += ("trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%EOF\n" % (len(objects) + 1, xref)).encode()
    return out


def walk(components):
    """Components and their children, depth first, as the app sends them in component_json."""
    for c in components:
        yield c
        for child in walk(c.get("children") or []):
            yield child


def receives(request, user_id):
    """Whether a sharing request was sent to this user, by id or by the e-mail of the account."""
    c = next((x for x in STATE["customers"] if str(x["id"]) == str(user_id)), None)
    return str(request["reciever_id"]) == str(user_id) or \
        (c is not None and c["email"].lower() == request["reciever_email"].lower())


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
        self.files = {}
        if "multipart/form-data" in ctype:
            boundary = ctype.split("boundary=")[-1].strip('"').encode()
            for part in raw.split(b"--" + boundary):
                head, _, value = part.partition(b"\r\n\r\n")
                name = re.search(rb'name="([^"]*)"', head)
                if name and b"filename=" not in head:
                    self.form[name.group(1).decode()] = value[:-2].decode("utf-8", "replace")
                elif name:
                    self.form[name.group(1).decode()] = "<file %d bytes>" % len(value[:-2])
                    self.files[name.group(1).decode()] = (re.search(rb'filename="([^"]*)"', head).group(1).decode(), value[:-2])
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

    # accounts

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

    def inspect(self, box):
        """What the shop would have mailed (outbox), received (messages) or been asked to charge (transactions), for runs and tests to read."""
        self.reply(200, STATE.get(box, []))

    # products

    def categories(self):
        self.reply(200, {"status": 1, "data": catalogue(self.base())["categories"]})

    def product_list(self):
        f = self.form or self.query
        products = catalogue(self.base())["products"]
        if f.get("product_ids"):
            ids = {int(x) for x in f["product_ids"].split(",") if x.strip().lstrip("-").isdigit()}
            products = [p for p in products if p["id"] in ids]
        if f.get("product_ids_filter"):
            # the products of past orders: shop (woocommerce) ids and custom sign ids, comma-separated
            wanted = json.loads(f["product_ids_filter"])
            woo, custom = ({int(x) for x in str(wanted.get(k) or "").split(",") if x.strip().isdigit()}
                           for k in ("woo_product_ids", "custom_product_ids"))
            products = [p for p in products if p["woocommerce_id"] in woo] + \
                [x["product"] for x in STATE["custom_signs"] if x["product"]["id"] in custom]
        if f.get("category_id") not in (None, "", "0"):
            cid = int(f["category_id"])
            products = [p for p in products if cid in [c["id"] for c in p["categories"]]]
        if f.get("search"):
            s = f["search"].lower()
            products = [p for p in products if s in p["title"].lower() or s in p["description"].lower()]
        user = f.get("user_id")
        if user not in (None, "", "0") and str(f.get("category_id")) == "1":
            products += [x["product"] for x in STATE["custom_signs"] if str(x["user_id"]) == user]
        total = len(products)
        page, limit = int(f.get("page_no") or 1), int(f.get("page_limit") or 20)
        reply = {"status": 1, "message": "Product list", "tot_products": total,
                 "data": products[(page - 1) * limit: page * limit]}
        if user not in (None, "", "0"):
            # the signs shared with this user and not yet accepted or declined
            reply["pending_products"] = [{"id": str(r["id"]), "product_id": str(r["product_id"]),
                                          "product_name": r["product_name"], "image": r["image"]}
                                         for r in STATE["sharing"] if r["request_status"] == "0" and receives(r, user)]
        self.reply(200, reply)

    def variations(self, pid):
        if not self.authorised():
            return
        for p in catalogue(self.base())["products"]:
            if int(pid) in (p["id"], p["woocommerce_id"]):
                return self.reply(200, p["variations"])
        self.reply(404, {"code": "woocommerce_rest_product_invalid_id", "message": "Invalid ID.", "data": {"status": 404}})

    # orders and payment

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
        # a billing stand-in answers unpaid: no "success", so the app keeps the order pending
        self.reply(200, {"status": 0, "message": "Payment not taken: the billing stand-in moves no money.",
                         "transaction": {k: txn[k] for k in ("id", "status", "amount")}})

    # custom signs

    def signage_templates(self):
        if not self.authorised():
            return
        self.reply(200, {"status": 1, "data": templates(self.base())["templates"]})

    def icon_list(self):
        self.reply(200, {"status": 1, "data": {"color": templates(self.base())["icons"]}})

    def custom_templates(self):
        user = (self.form or self.query).get("user_id")
        signs = [x["template"] for x in STATE["custom_signs"] if str(x["user_id"]) == user]
        if not signs:
            return self.reply(200, {"status": 0, "message": "No custom sign available"})
        self.reply(200, {"status": 1, "data": signs})

    def sign_from_form(self):
        """The template the form names, with the edits of component_json applied, and its product."""
        f = self.form
        tpl = next(t for t in templates(self.base())["templates"] if str(t["template_id"]) == f.get("template_id"))
        edits = {c["component_id"]: c for c in json.loads(f.get("component_json") or "[]")}
        for c in walk(tpl["components"]):
            e = edits.get(c["id"])
            if e:
                if "text" in e:
                    c["placeholderText"] = [{"text": t.get("text", ""), "order": t.get("order", 0),
                                             "fontSize": t.get("fontSize", 0)} for t in e["text"]]
                c["default_icon_id"] = e.get("icon_id", c.get("default_icon_id", 0))
                c["is_delete"] = bool(e.get("is_delete"))
                for key in ("background_color", "text_color"):
                    if e.get(key):
                        c[key] = e[key]
        return tpl, json.loads(f.get("product_json") or "{}")

    def sign_lines(self, tpl, product):
        lines = [product.get("name") or tpl["name"]]
        for c in walk(tpl["components"]):
            if not c.get("is_delete") and (not c.get("is_logo") or "logo_url" in self.form):
                lines += [l for t in c.get("placeholderText") or [] for l in t["text"].split("\n") if l.strip()]
        if "logo_url" in self.form:
            # the logo picked on the device goes up as the file template_logo, else logo_url is used
            lines.append("logo: " + (self.files["template_logo"][0] if "template_logo" in self.files
                                     else self.form["logo_url"].rsplit("/", 1)[-1]))
        return lines

    def sample_pdf(self):
        f = self.form
        if not f.get("template_id") or not f.get("product_json"):
            return self.reply(200, {"ResponseCode": 400, "ResponseMessage": "Missing template or product."})
        tpl, product = self.sign_from_form()
        name = "sample-%d" % new_id()
        STATE.setdefault("pdfs", {})[name] = self.sign_lines(tpl, product)
        save()
        self.reply(200, {"ResponseCode": 200, "pdf": "%sproduct-api/pdf/%s.pdf" % (self.base(), name)})

    def custom_product_pdf(self):
        f = self.form
        user = f.get("user_id")
        if user in (None, "", "0"):
            return self.reply(200, {"ResponseCode": 403, "ResponseMessage": "Please log in to save a custom sign."})
        tpl, product = self.sign_from_form()
        old = next((x for x in STATE["custom_signs"] if f.get("custom_product_id") not in (None, "", "0")
                    and str(x["template"]["id"]) == f["custom_product_id"] and str(x["user_id"]) == user), None)
        sid, pid = (old["template"]["id"], old["template"]["product_id"]) if old else (new_id(), new_id())
        name = "custom-%d" % sid
        STATE.setdefault("pdfs", {})[name] = self.sign_lines(tpl, product)
        image = "%sproduct-api/images/custom-%d.png" % (self.base(), sid)
        logo = "logo_url" in f
        if "template_logo" in self.files:
            STATE.setdefault("logos", {})["sign-logo-%d" % sid] = base64.b64encode(self.files["template_logo"][1]).decode()
            f["logo_url"] = "%sproduct-api/images/sign-logo-%d.png" % (self.base(), sid)
            for c in walk(tpl["components"]):
                if c.get("input_type") == "template_logo":
                    c["logo"] = f["logo_url"]
        product.update(image=image, pdf="%sproduct-api/pdf/%s.pdf" % (self.base(), name))
        tpl.update(id=sid, product_id=pid, name=product.get("name", ""), description=product.get("description", ""),
                   image=image, template_logo=f.get("logo_url", ""), product_json=product)
        woo = product.get("woocomerce_product_id_with_logo" if logo else "woocomerce_product_id") or 0
        sign = {"user_id": int(user), "template": tpl,
                "product": {"id": pid, "parent_id": 0, "reference": "CUSTOM-%d" % sid, "woocommerce_id": woo,
                            "title": product.get("name", ""), "price": 9.95, "description": product.get("description", ""),
                            "thumbnail": image, "image": image, "pdf_url": product["pdf"], "is_custom": True,
                            "created_at": now().replace("T", " "), "categories": [{"id": 1, "title": "My Signs / Favs"}],
                            "attributes": [], "default_attributes": [], "variations": []}}
        if old:
            STATE["custom_signs"][STATE["custom_signs"].index(old)] = sign
        else:
            STATE["custom_signs"].append(sign)
        save()
        self.reply(200, {"ResponseCode": 200, "ResponseMessage": "Custom sign saved.", "custom_product_id": sid,
                         "product_id": pid})

    def delete_custom_product(self):
        f = self.form
        for x in STATE["custom_signs"]:
            if str(x["template"]["product_id"]) == f.get("id") and str(x["user_id"]) == f.get("user_id"):
                STATE["custom_signs"].remove(x)
                save()
                return self.reply(200, {"ResponseCode": 200, "ResponseMessage": "Product deleted successfully."})
        self.reply(200, {"ResponseCode": 403, "ResponseMessage": "No such custom sign."})

    def sample(self, name):
        if name not in STATE.get("pdfs", {}):
            return self.reply(404, {"ResponseCode": 404, "ResponseMessage": "No such file."})
        self.reply(200, pdf(STATE["pdfs"][name]), "application/pdf")

    # sharing custom signs

    def send_product_request(self):
        f = self.form
        sign = next((x for x in STATE["custom_signs"] if str(x["template"]["id"]) == f.get("sender_id")), None)
        if sign is None or not f.get("reciever_email"):
            return self.reply(200, {"ResponseCode": 403, "ResponseMessage": "This custom sign can't be shared."})
        r = {"id": new_id(), "sign_id": sign["template"]["id"], "product_id": sign["template"]["product_id"],
             "product_name": sign["template"]["name"], "image": sign["template"]["image"],
             "sender_name": f.get("sender_name", ""), "sender_email": f.get("sender_email", ""),
             "reciever_id": int(f.get("reciever_id") or 0), "reciever_email": f["reciever_email"],
             "request_status": "0", "request_date": now()[:10]}
        STATE["sharing"].append(r)
        save()
        self.reply(200, {"ResponseCode": 200, "ResponseMessage": "Product shared with %s." % r["reciever_email"]})

    def sharing_requests(self):
        user = self.form.get("user_id")
        self.reply(200, {"ResponseCode": 200, "data": [
            {k: str(r[k]) for k in ("id", "product_id", "product_name", "sender_name", "image", "request_status",
                                    "request_date")} for r in STATE["sharing"] if receives(r, user)]})

    def answer_request(self, accept):
        f = self.form
        r = next((x for x in STATE["sharing"] if str(x["id"]) == f.get("id") and receives(x, f.get("user_id"))), None)
        if r is None or r["request_status"] != "0":
            return self.reply(200, {"ResponseCode": 403, "ResponseMessage": "This request is no longer pending."})
        if not accept:
            STATE["sharing"].remove(r)
            save()
            return self.reply(200, {"ResponseCode": 200, "ResponseMessage": "Product request declined."})
        sign = next((x for x in STATE["custom_signs"] if x["template"]["id"] == r["sign_id"]), None)
        if sign is None:
            return self.reply(200, {"ResponseCode": 403, "ResponseMessage": "The shared sign was deleted."})
        copy = json.loads(json.dumps(sign))
        copy["user_id"] = int(f["user_id"])
        copy["template"]["id"] = new_id()
        copy["template"]["product_id"] = copy["product"]["id"] = new_id()
        copy["product"]["reference"] = "CUSTOM-%d" % copy["template"]["id"]
        STATE["custom_signs"].append(copy)
        r["request_status"] = "1"
        save()
        self.reply(200, {"ResponseCode": 200, "ResponseMessage": "Product request accepted."})

    def accept_request(self):
        self.answer_request(True)

    def decline_request(self):
        self.answer_request(False)

    def image(self, name):
        logo = STATE.get("logos", {}).get(name)
        self.reply(200, base64.b64decode(logo) if logo else png(name), "image/png")

    # quote list artwork

    def product_icon_zip(self):
        """Names the zip of the artwork (product images) of the products asked for."""
        ids = [x for x in (self.form.get("product_ids") or "").split(",") if x.strip().isdigit()]
        if not ids:
            return self.reply(200, {"status": 0, "message": "No products selected."})
        self.reply(200, {"status": 1, "message": "Artwork zip",
                         "zip": "%sproduct-api/zips/artwork-%s.zip" % (self.base(), "-".join(x.strip() for x in ids))})

    def artwork_zip(self, ids):
        data = BytesIO()
        with zipfile.ZipFile(data, "w") as z:
            for p in catalogue(self.base())["products"]:
                if str(p["id"]) in ids.split("-"):
                    z.writestr("%s.png" % p["reference"], png("product-%d" % p["id"]))
        self.reply(200, data.getvalue(), "application/zip")

    # tutorial videos: the video host's player config and its progressive file

    def video_config(self, vid):
        files = [{"quality": q, "width": w, "height": h, "mime": "video/mp4",
                  "url": "%svideo/%s/%s.mp4" % (self.base(), vid, q)} for q, w, h in
                 (("360p", 640, 360), ("720p", 1280, 720))]
        self.reply(200, {"request": {"files": {"progressive": files}},
                         "video": {"id": vid, "title": vid.replace("_", " "), "duration": 1}})

    def video_file(self, vid, quality):
        self.reply(200, mp4(), "video/mp4")

    # support requests

    def support_query(self):
        f = self.form
        if not f.get("email") or not f.get("name"):
            return self.reply(200, {"status": 0, "Message": "Please enter your name and email."})
        STATE.setdefault("support", []).append(dict(f, date=now()))
        save()
        files = [k for k, v in f.items() if k.startswith("attachment-") and v.startswith("<file ")]
        self.reply(200, {"status": 1, "Message": "Your query has been submitted with %d attachment(s)." % len(files)})


ROUTES = [
    ("POST", r"api/user/generate_auth_cookie/?$", Handler.login),
    ("POST", r"wp-json/wc/v3/customers$", Handler.create_customer),
    ("GET", r"wp-json/wc/v3/customers$", Handler.list_customers),
    ("GET", r"wp-json/wc/v3/customers/(\d+)$", Handler.get_customer),
    ("POST", r"wp-json/signage/v1/register_device$", Handler.register_device),
    ("POST", r"wp-json/bdpwr/v1/reset-password$", Handler.reset_password),
    ("POST", r"wp-json/bdpwr/v1/set-password$", Handler.set_password),
    ("POST", r"wp-json/signage/v1/get_in_touch$", Handler.get_in_touch),
    ("GET", r"stand-in/(outbox|messages|transactions)$", Handler.inspect),
    ("POST", r"product-api/categoryList$", Handler.categories),
    ("GET", r"product-api/categoryList$", Handler.categories),
    ("POST", r"product-api/productList$", Handler.product_list),
    ("GET", r"wp-json/wc/v3/products/(\d+)/variations$", Handler.variations),
    ("GET", r"wp-json/wc/v3/orders$", Handler.order_list),
    ("POST", r"wp-json/wc/v3/orders$", Handler.create_order),
    ("PUT", r"wp-json/wc/v3/orders/(\d+)$", Handler.update_order),
    ("POST", r"wp-json/signage/v1/client_token$", Handler.client_token),
    ("POST", r"wp-json/signage/v1/payment$", Handler.payment),
    ("POST", r"wp-json/wc/v3/products/categories$", Handler.signage_templates),
    ("GET", r"wp-json/wc/v3/products/categories$", Handler.signage_templates),
    ("POST", r"product-api/iconList$", Handler.icon_list),
    ("POST", r"product-api/customTemplates$", Handler.custom_templates),
    ("POST", r"product-api/checkSamplePdf$", Handler.sample_pdf),
    ("POST", r"product-api/customProductPdf$", Handler.custom_product_pdf),
    ("POST", r"product-api/deleteCustomProduct$", Handler.delete_custom_product),
    ("GET", r"product-api/pdf/([\w.-]+)\.pdf$", Handler.sample),
    ("POST", r"product-api/sendProductRequest$", Handler.send_product_request),
    ("POST", r"product-api/sharingRequests$", Handler.sharing_requests),
    ("POST", r"product-api/acceptSharingRequest$", Handler.accept_request),
    ("POST", r"product-api/declineProductRequest$", Handler.decline_request),
    ("GET", r"product-api/images/([\w.-]+)\.png$", Handler.image),
    ("POST", r"product-api/productIconZip$", Handler.product_icon_zip),
    ("GET", r"product-api/zips/artwork-([\d-]+)\.zip$", Handler.artwork_zip),
    ("GET", r"video/(\w+)/config$", Handler.video_config),
    ("GET", r"video/(\w+)/(\w+)\.mp4$", Handler.video_file),
    ("POST", r"rest_apis/supportQuery$", Handler.support_query),
]


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("store_server: listening on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
