#!/usr/bin/env python3
"""Builds an app's R.java and resource table with Debian's aapt (API 29 framework-res).

Each unpacked AAR's res/ is rewritten so that aapt 10 reads it (GUIDE.md, build fact 3), then
aapt packages the app's res/ with them and writes R for the app and every library package.
Last, Robolectric's test_config.properties is written so that tests load that table.

Maven puts no AAR on a class path: each AAR in target/aar-files is unpacked into target/aars
and its classes.jar (with libs/*.jar) into target/classes, where kotlinc, javac and tests see them.

usage: android_res.py <module dir>   (writes target/aars, target/classes, target/lib-res,
                                      target/generated-sources/r, target/resources.ap_,
                                      target/test-classes/com/android/tools/test_config.properties)
"""
import io, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID = "http://schemas.android.com/apk/res/android"
NAMESPACES = {"android": ANDROID, "app": "http://schemas.android.com/apk/res-auto",
              "tools": "http://schemas.android.com/tools", "aapt": "http://schemas.android.com/aapt",
              "xliff": "urn:oasis:names:tc:xliff:document:1.2"}
for prefix, uri in NAMESPACES.items():
    ET.register_namespace(prefix, uri)
ANY_FORMAT = "reference|string|integer|boolean|color|float|dimension|fraction"


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/([A-Za-z_]+)", out))


def api_level(folder):
    m = re.search(r"-v(\d+)(?:-|$)", folder)
    return int(m.group(1)) if m else 0


def unknown_android_ref(value, known):
    """True when a value names an android attribute that API 29 does not have."""
    for name in re.findall(r"[?@]android:attr/([A-Za-z_]+)", value or ""):
        if name not in known:
            return True
    return False


def rewrite_values(root, known):
    for parent in root.iter():
        for child in list(parent):
            tag, name = child.tag, child.get("name", "")
            if tag == "macro":
                parent.remove(child)
            elif tag == "id":
                child.tag = "item"
                child.set("type", "id")
            elif tag == "dimen" and (child.text or "").strip().endswith("%"):
                child.tag = "item"
                child.set("type", "dimen")
                child.set("format", "fraction")
            elif tag == "attr" and parent.tag == "declare-styleable" and name.startswith("android:"):
                if name[8:] in known:
                    child.attrib.pop("format", None)
                else:
                    child.set("name", "android_" + name[8:])
                    if len(child) == 0 and "format" not in child.attrib:
                        child.set("format", ANY_FORMAT)
            elif tag == "item" and parent.tag == "style" and (
                    (name.startswith("android:") and name[8:] not in known)
                    or unknown_android_ref(child.text, known)):
                parent.remove(child)
            elif tag in ("item", "attr") and unknown_android_ref(child.text, known):
                parent.remove(child)


def rewrite_element_attrs(root, known):
    for el in root.iter():
        for key in list(el.attrib):
            value = el.attrib[key]
            if key.startswith("{%s}" % ANDROID) and key.split("}")[1] not in known:
                del el.attrib[key]
            elif unknown_android_ref(value, known):
                del el.attrib[key]
            elif value.startswith("@id/"):
                el.attrib[key] = "@+id/" + value[4:]


def rewrite_library(src, dst, known):
    macros = {}
    for folder in os.listdir(src):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(src, folder)):
                text = open(os.path.join(src, folder, f), encoding="utf-8").read()
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[name] = value.strip()
    for folder in sorted(os.listdir(src)):
        if api_level(folder) >= 30:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            path, out = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if not f.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            root = ET.fromstring(text)
            if folder.startswith("values"):
                rewrite_values(root, known)
            else:
                rewrite_element_attrs(root, known)
            ET.ElementTree(root).write(out, encoding="utf-8", xml_declaration=True)


def library_package(aar):
    text = open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', text).group(1)


def unpack_aars(target):
    aars, classes = os.path.join(target, "aars"), os.path.join(target, "classes")
    files = os.path.join(target, "aar-files")
    for f in sorted(os.listdir(files)) if os.path.isdir(files) else []:
        dst = os.path.join(aars, f[:-4])
        if os.path.isdir(dst):
            continue
        with zipfile.ZipFile(os.path.join(files, f)) as aar:
            aar.extractall(dst)
        for jar in ["classes.jar"] + ["libs/" + j for j in os.listdir(os.path.join(dst, "libs"))
                                      if j.endswith(".jar")] if os.path.isdir(os.path.join(dst, "libs")) else ["classes.jar"]:
            if os.path.exists(os.path.join(dst, jar)):
                with zipfile.ZipFile(os.path.join(dst, jar)) as z:
                    z.extractall(classes, [n for n in z.namelist()
                                       if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
    return aars


def main(module):
    target = os.path.join(module, "target")
    aars = unpack_aars(target)
    known = framework_attrs()
    lib_res, packages = [], []
    shutil.rmtree(os.path.join(target, "lib-res"), ignore_errors=True)
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        aar = os.path.join(aars, name)
        rtxt = os.path.join(aar, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.append(library_package(aar))
        res = os.path.join(aar, "res")
        if os.path.isdir(res) and os.listdir(res):
            dst = os.path.join(target, "lib-res", name)
            rewrite_library(res, dst, known)
            lib_res.append(dst)
    gen = os.path.join(target, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    manifest = os.path.join(module, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen, "-M", manifest]
    app_res = os.path.join(module, "src", "main", "res")
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    app_assets = os.path.join(module, "src", "main", "assets")
    if os.path.isdir(app_assets):
        cmd += ["-A", app_assets]
    for d in lib_res:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-F", apk]
    if packages:
        cmd += ["--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
                % (os.path.abspath(apk), os.path.abspath(manifest), package))


if __name__ == "__main__":
    main(sys.argv[1])
