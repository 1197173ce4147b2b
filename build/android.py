#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here.

  android.py classes AARS_DIR OUT_DIR
      Unpacks each AAR's classes.jar and libs/*.jar into OUT_DIR (android-libs module).

  android.py resources AARS_DIR APP_DIR OUT_DIR TEST_CLASSES_DIR
      Compiles the app's resources (APP_DIR/res, APP_DIR/assets, APP_DIR/AndroidManifest.xml)
      together with the AARs' resources with Debian's aapt (app module):
        - each AAR's res/ is copied with the rewrites this aapt needs;
        - every app resource gets the id that APP_DIR/java/fentara/me/vpn/R.java gives it
          (public.xml and the pinned ids are generated from R.java);
        - the libraries' R classes are written to OUT_DIR/gen (the app's own R.java stays);
        - the resources' package is the manifest's, fentara.me.vpn, which resource lookups by
          the context's package name need;
        - Robolectric's test_config.properties points at the built apk.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "fentara.me.vpn"
FILE_TYPES = {"anim", "animator", "color", "drawable", "font", "interpolator", "layout", "menu",
              "mipmap", "raw", "transition", "xml"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool",
              "integer": "integer", "string-array": "array", "integer-array": "array",
              "array": "array", "style": "style", "plurals": "plurals", "attr": "attr",
              "drawable": "drawable", "fraction": "fraction"}


def classes(aars, out):
    os.makedirs(out, exist_ok=True)
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            for entry in aar.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with aar.open(entry) as jar_file, zipfile.ZipFile(jar_file) as jar:
                        for member in jar.namelist():
                            # Kotlin finds top-level functions through META-INF/*.kotlin_module.
                            if not member.endswith("/") and (not member.startswith("META-INF/")
                                                             or member.endswith(".kotlin_module")):
                                jar.extract(member, out)


def rewrite_library_xml(kind, text):
    """The four things this aapt refuses in today's AAR resources."""
    if kind == "values":
        text = re.sub(r"<id(\s+name=)", r'<item type="id"\1', text)
        text = re.sub(r"</id>", "</item>", text)
        # android:lStar is newer than this framework-res: an attr of the library's own under the
        # name that gives R the same field (ColorStateListItem_android_lStar), never set.
        text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
        text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]*)"', r'<attr name="\1"', text)
        text = re.sub(r'<attr\s+name="(android:[^"]*)"\s+format="[^"]*"', r'<attr name="\1"', text)
    elif kind == "layout":
        text = text.replace('"@id/', '"@+id/')
    return text


def unpack_library_res(aars, out):
    """Returns [(res_dir, package)] of the AARs that have resources."""
    libraries = []
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        target = os.path.join(out, name[:-4])
        shutil.rmtree(target, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            package = re.search(r'package="([^"]+)"', aar.read("AndroidManifest.xml").decode()).group(1)
            has_res = False
            for entry in aar.namelist():
                if not entry.startswith("res/") or entry.endswith("/"):
                    continue
                has_res = True
                data = aar.read(entry)
                kind = entry.split("/")[1].split("-")[0]
                if entry.endswith(".xml") and kind in ("values", "layout"):
                    data = rewrite_library_xml(kind, data.decode("utf-8")).encode("utf-8")
                path = os.path.join(target, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as f:
                    f.write(data)
        if has_res:
            libraries.append((os.path.join(target, "res"), package))
    return libraries


def read_r_java(path):
    """{type: {name: id}} of the app's R class."""
    ids = {}
    current = None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            current = ids.setdefault(m.group(1), {})
            continue
        m = re.match(r"\s*public static (?:final )?int (\w+) = (-?\d+);", line)
        if m and current is not None:
            current[m.group(1)] = int(m.group(2))
    ids.pop("styleable", None)
    return ids


def app_resources(res):
    """The (type, name) of every resource a res/ folder defines (names as R spells them)."""
    found = set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for file_name in os.listdir(os.path.join(res, folder)):
            if kind in FILE_TYPES:
                found.add((kind, file_name.split(".")[0]))
            elif kind == "values":
                whole = open(os.path.join(res, folder, file_name), encoding="utf-8").read()
                text = re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", "", whole, flags=re.S)
                for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', text):
                    if tag == "item":
                        item = re.search(r'<item\s[^>]*?type="(\w+)"[^>]*?name="%s"|<item\s[^>]*?name="%s"[^>]*?type="(\w+)"'
                                         % (re.escape(name), re.escape(name)), text)
                        if item:
                            found.add((item.group(1) or item.group(2), name.replace(".", "_")))
                    elif tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], name.replace(".", "_")))
                # An attr with a format is defined where it stands, inside a styleable too.
                for name in re.findall(r'<attr\s[^>]*?name="([^":]+)"[^>]*?format=', whole):
                    found.add(("attr", name))
    return found


def real_names(res):
    """R spells style names with '_' where the resource has '.'; map them back."""
    names = {}
    for folder in os.listdir(res):
        if folder.split("-")[0] != "values":
            continue
        for file_name in os.listdir(os.path.join(res, folder)):
            text = open(os.path.join(res, folder, file_name), encoding="utf-8").read()
            for name in re.findall(r'<style\s[^>]*?name="([^"]+)"', text):
                names[("style", name.replace(".", "_"))] = name
    return names


def pin_ids(res, library_res, r_ids, values_dir):
    """Writes public.xml (and the id items it needs) so each resource R.java names keeps its id,
    whether the app or a library defines it."""
    present = app_resources(res)
    names = real_names(res)
    defined = set(present)
    for library in library_res:
        defined |= app_resources(library)
        names.update(real_names(library))
    publics, items = [], []
    for kind, entries in sorted(r_ids.items()):
        for name, value in sorted(entries.items(), key=lambda e: e[1]):
            if kind == "id":
                items.append('  <item type="id" name="%s"/>' % name)
            elif (kind, name) not in defined:
                continue
            publics.append('  <public type="%s" name="%s" id="0x%08x"/>'
                           % (kind, names.get((kind, name), name), value & 0xffffffff))
    missing = sorted("%s/%s" % p for p in present if p[0] != "id" and p[1] not in r_ids.get(p[0], {}))
    if missing:
        sys.exit("resources missing from R.java: " + ", ".join(missing))
    os.makedirs(values_dir, exist_ok=True)
    with open(os.path.join(values_dir, "pinned_ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(items))
    with open(os.path.join(values_dir, "public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(publics))


def check_ids(apk, r_ids):
    dump = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True, check=True).stdout
    wrong = []
    for value, kind, name in re.findall(r"spec resource 0x([0-9a-f]{8}) %s:(\w+)/([\w.]+):" % re.escape(APP_PACKAGE), dump):
        expected = r_ids.get(kind, {}).get(name.replace(".", "_"))
        if expected is not None and expected & 0xffffffff != int(value, 16):
            wrong.append("%s/%s" % (kind, name))
    if wrong:
        sys.exit("aapt gave these resources other ids than R.java: " + ", ".join(wrong))


def resources(aars, app, out, test_classes):
    res = os.path.join(app, "res")
    assets = os.path.join(app, "assets")
    r_ids = read_r_java(os.path.join(app, "java", *APP_PACKAGE.split("."), "R.java"))
    app_res = os.path.join(out, "app-res")
    shutil.rmtree(app_res, ignore_errors=True)
    shutil.copytree(res, app_res)
    libraries = unpack_library_res(aars, os.path.join(out, "aar-res"))
    pin_ids(res, [library for library, _ in libraries], r_ids, os.path.join(app_res, "values"))
    gen = os.path.join(out, "gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(out, "app.apk")
    command = ["aapt", "package", "-f", "-m", "-J", gen, "-M", os.path.join(app, "AndroidManifest.xml"),
               "-S", app_res]
    for library_res, _ in libraries:
        command += ["-S", library_res]
    packages = sorted({package for _, package in libraries})
    command += ["--auto-add-overlay", "--extra-packages", ":".join(packages),
                "-I", FRAMEWORK_RES, "-F", apk]
    if os.path.isdir(assets):
        command += ["-A", assets]
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit("aapt failed:\n" + result.stderr)
    # The app's R class is the hand-kept R.java; aapt's copy of it is not compiled.
    os.remove(os.path.join(gen, *APP_PACKAGE.split("."), "R.java"))
    check_ids(apk, r_ids)
    config_dir = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % os.path.abspath(apk))
        f.write("android_merged_manifest=%s\n" % os.path.abspath(os.path.join(app, "AndroidManifest.xml")))
        if os.path.isdir(assets):
            f.write("android_merged_assets=%s\n" % os.path.abspath(assets))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    if sys.argv[1] == "classes":
        classes(*sys.argv[2:4])
    elif sys.argv[1] == "resources":
        resources(*sys.argv[2:6])
    else:
        sys.exit(__doc__)
