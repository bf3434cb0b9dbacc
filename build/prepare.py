#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: unpacks the AARs, runs Debian's aapt (v1) over the app's and the
libraries' resources, writes the R classes and Robolectric's test_config.properties.

Usage: build/prepare.py <target dir>   (reads <target>/aars-main.txt and <target>/aars-test.txt)
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.ralsato'
# Packages whose R holds the app's own ids (code imports it beside com.ralsato.R).
ALIAS_PACKAGES = ['com.cosmo.missioncontrol']

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])
AAR_DIR = os.path.join(TARGET, 'aar')
GEN = os.path.join(TARGET, 'generated-sources', 'r')


def read_paths(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def unpack(aar, classes_dir):
    """Unzips the AAR once; copies its classes.jar and libs/*.jar contents into classes_dir."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(AAR_DIR, name)
    stamp = os.path.join(out, '.stamp-' + os.path.basename(classes_dir))
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith(('.class', '.kotlin_module')) or \
                                (not entry.endswith('/') and not entry.startswith('META-INF/')):
                            z.extract(entry, classes_dir)
        open(stamp, 'w').close()
    return out


def framework_attrs():
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK_RES], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/([A-Za-z0-9_]+)', dump))


def rewrite_res(src, dst, known_attrs):
    """Copies an AAR's res/ and rewrites the AAPT2-only constructs that aapt v1 rejects."""
    shutil.rmtree(dst, ignore_errors=True)
    macros = {}
    files = []
    for folder in sorted(os.listdir(src)):
        m = re.search(r'-v(\d+)(-|$)', folder)
        if m and int(m.group(1)) > 29:
            continue
        for f in sorted(os.listdir(os.path.join(src, folder))):
            files.append((folder, f))
            if folder.startswith('values') and f.endswith('.xml'):
                text = open(os.path.join(src, folder, f), encoding='utf-8').read()
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[name] = value.strip()
    for folder, f in files:
        s = os.path.join(src, folder, f)
        d = os.path.join(dst, folder, f)
        os.makedirs(os.path.dirname(d), exist_ok=True)
        if not f.endswith('.xml'):
            shutil.copyfile(s, d)
            continue
        text = open(s, encoding='utf-8').read()
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        if folder.startswith('values'):
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

            def unknown(name):
                return name not in known_attrs
            text = re.sub(r'\s*<attr name="android:([A-Za-z0-9_]+)"\s*/>',
                          lambda m: '' if unknown(m.group(1)) else m.group(0), text)
            text = re.sub(r'\s*<item name="android:([A-Za-z0-9_]+)">[^<]*</item>',
                          lambda m: '' if unknown(m.group(1)) else m.group(0), text)
        else:
            text = text.replace('"@id/', '"@+id/')
        with open(d, 'w', encoding='utf-8') as out:
            out.write(text)


def manifest_package(aar_out):
    path = os.path.join(aar_out, 'AndroidManifest.xml')
    if not os.path.exists(path):
        return None
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'. Returns [(java type, type, name)]."""
    symbols = []
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) >= 3:
            symbols.append((parts[0], parts[1], parts[2]))
    return symbols


def write_r(package, symbols, app_symbols):
    """Writes package.R whose fields point at the app R (aapt gave every merged resource its id there)."""
    by_type = {}
    for jtype, rtype, name in symbols:
        key = (rtype, name)
        if key not in app_symbols:
            if rtype == 'styleable' and name == 'ColorStateListItem_android_lStar' \
                    and ('styleable', 'ColorStateListItem_lStar') in app_symbols:
                by_type.setdefault(rtype, []).append((jtype, name, 'ColorStateListItem_lStar'))
            continue
        by_type.setdefault(rtype, []).append((jtype, name, name))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('    public static final class %s {' % rtype)
        seen = set()
        for jtype, name, target in by_type[rtype]:
            if name in seen:
                continue
            seen.add(name)
            lines.append('        public static final %s %s = %s.R.%s.%s;' % (jtype, name, APP_PACKAGE, rtype, target))
        lines.append('    }')
    lines.append('}')
    out = os.path.join(GEN, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    main_aars = read_paths('aars-main.txt')
    test_aars = [a for a in read_paths('aars-test.txt') if a not in main_aars]
    outs = [unpack(a, classes) for a in main_aars]
    for a in test_aars:
        unpack(a, test_classes)

    known = framework_attrs()
    res_dirs = []
    for out in outs:
        if os.path.isdir(os.path.join(out, 'res')):
            dst = os.path.join(TARGET, 'aar-res', os.path.basename(out))
            stamp = dst + '.stamp'
            if not os.path.exists(stamp):
                rewrite_res(os.path.join(out, 'res'), dst, known)
                open(stamp, 'w').close()
            res_dirs.append(dst)

    manifest = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
    symbols_dir = os.path.join(TARGET, 'r-symbols')
    os.makedirs(GEN, exist_ok=True)
    os.makedirs(symbols_dir, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    ap = os.path.join(TARGET, 'resources.ap_')
    cmd += ['-I', FRAMEWORK_RES, '-J', GEN, '--output-text-symbols', symbols_dir, '-F', ap]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')

    app_list = read_symbols(os.path.join(symbols_dir, 'R.txt'))
    app_symbols = {(t, n) for _, t, n in app_list}
    for out in outs:
        package = manifest_package(out)
        rtxt = os.path.join(out, 'R.txt')
        if package and package != APP_PACKAGE and os.path.exists(rtxt):
            write_r(package, read_symbols(rtxt), app_symbols)
    for package in ALIAS_PACKAGES:
        write_r(package, app_list, app_symbols)

    config = os.path.join(test_classes, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (manifest, ap, APP_PACKAGE))


if __name__ == '__main__':
    main()
