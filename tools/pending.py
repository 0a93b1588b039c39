#!/usr/bin/env python3
"""Recomputes pending.txt: the files of src/main/java that are left out of the build for now.

It compiles the build's sources the way app/pom.xml does (Kotlin first, reading the Java sources, then
javac with Kotlin's classes), drops each file that fails and each file that depends on it, and repeats
until what is left compiles. The errors are written per part of the program to
app/target/pending-report/<part>.txt, and a summary is printed.

  python3 tools/pending.py                 recompute from all files; writes pending.txt
  python3 tools/pending.py --try PATH...   the build as it is plus the given files or folders (paths under
                                           src/main/java); prints their errors; writes nothing
                                           (add --write to take the result into pending.txt)
Environment: PENDING_XMX (heap of each compiler, default 10g).
"""
import collections, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.realpath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
STUBS = os.path.join(ROOT, 'stubs')
TARGET = os.path.join(ROOT, 'app/target')
WORK = os.path.join(TARGET, 'pending')
GEN_R = os.path.join(TARGET, 'generated-sources/r')
PENDING = os.path.join(ROOT, 'pending.txt')
LEFT_OUT = os.path.join(ROOT, 'left-out.txt')   # left out for good (README says why)
XMX = os.environ.get('PENDING_XMX', '10g')

# the parts of the program, by path prefix under src/main/java (the longest prefix wins)
PARTS = {
    'base': 'com/alibaba/wow/baseutil/ com/alibaba/wow/baselibrary/ com/alibaba/wow/commonui/ com/alibaba/wow/utils/ '
            'com/alibaba/wow/service/ com/alibaba/wow/router/ com/alibaba/android/ com/alibaba/wow/kotlin_extension/ '
            'com/alibaba/wow/lib_ut_annotation/ com/alibaba/wow/inner/',
    'infra': 'com/alibaba/wow/network/ com/alibaba/wow/security/ com/alibaba/wow/statistics/ com/alibaba/wow/ut/ '
             'com/alibaba/wow/track/ com/alibaba/wow/advice/ com/alibaba/wow/permission/ com/alibaba/wow/push/ '
             'com/alibaba/wow/keepalive/ com/alibaba/wow/webview/ com/alibaba/wow/commonservice/ '
             'com/alibaba/wow/tao_adapter/ com/alibaba/wow/flutter/ com/alibaba/wow/flutter_embed/ '
             'com/alibaba/wow/AppMonitorTool.kt com/alibaba/wow/UTrackEventTool.kt com/alibaba/wow/UTrackPageTool.kt',
    'launcher': 'com/alibaba/wow/launcher/',
    'oneservice': 'com/alibaba/wow/oneservice/ com/alibaba/wow/ability/ com/alibaba/wow/agentRuntime/ '
                  'com/alibaba/ability/ com/taobao/android/ bribelor/ wow/abilityidl/',
    'login': 'com/alibaba/wow/login/ com/uc/account/ com/uc/thirdauth/ com/uc/thirdparty/ com/uc/base/ '
             'com/uc/platform/ com/uc/browser/',
    'gma': 'com/alibaba/ailabs/gma/ com/alibaba/ailabs/iot/ com/alibaba/gma/ com/alibaba/wow/commonservice/gma/ '
           'com/alibaba/wow/transport/ com/alibaba/genie/',
    'home': 'com/alibaba/wow/homeproxy/ com/alibaba/wow/wowmaintab/',
    'navigate': 'com/alibaba/wow/navigate/ app/ com/amap/ data/ datasource/',
    'audioplay': 'com/alibaba/wow/audioplay/',
    'music-openapi': 'com/tencent/qqmusic/qplayer/ com/tencent/qqmusic/openapisdk/ com/tencent/qqmusic/innovation/ '
                     'com/tencent/qqmusic/insight/ com/tencent/qqmusic/playerinsight/',
    'media': 'com/alibaba/wow/media/ com/alibaba/wow/album/ com/alibaba/wow/record/ com/alibaba/wow/filetransfer/ '
             'com/alibaba/wow/cloudstorage/ com/bririlin/ com/uc/clouddrive/ com/sytara/ com/github/',
    'broadcast': 'com/alibaba/wow/broadcast/ com/alibaba/wow/livetalk/ com/alivc/ com/uc/llvo2/ org/webrtc/ '
                 'evnotec/ com/volcengine/',
    'features': 'com/alibaba/wow/notification/ com/alibaba/wow/schedule/ com/alibaba/wow/translate/ '
                'com/alibaba/wow/teleprompter/ com/alibaba/wow/travel/ com/alibaba/wow/call/ com/alibaba/wow/share/ '
                'com/alibaba/wow/payment/',
    'alipay': 'com/alipay/ com/pelrilia/ com/ant/ com/priveto/ com/renneto/ com/ixtatix/ com/example/glasspay/',
    'genie': 'com/alibaba/ailabs/agui/ com/alibaba/ailabs/app/ com/alibaba/ailabs/comm/ com/alibaba/ailabs/genie/ '
             'com/alibaba/ailabs/geniesdk/ com/alibaba/ailabs/ipc/ com/alibaba/ailabs/tg/ com/alibaba/ailabs/xbone/',
    'music-player': 'com/tencent/qqmusicsdk/ com/tencent/qqmusicplayerprocess/ com/tencent/qqmusiccommon/ '
                    'com/tencent/qqmusiccar/ com/tencent/qqmusic/mediaplayer/ com/tencent/qqmusic/module/ '
                    'com/tencent/qqmusic/qzdownloader/ com/tencent/qqmusic/splib/ com/tencent/qqmusic/sdkmethodmonitor/ '
                    'com/tencent/qqmusic/sharedfileaccessor/ com/tencent/qqmusic/streaming/ '
                    'com/tencent/qqmusic/supersound/ com/tencent/qqmusic/business/ com/tencent/qqmusic/common/ '
                    'com/tencent/qqmusic/component/ com/tencent/qqmusic/framework/ com/tencent/qqmusic/net/ '
                    'com/tencent/config/ com/tencent/libtp2p/ com/tencent/monitorsdk/ com/tencent/maudiosdk/ '
                    'com/tencent/mediaplayer/ com/tencent/bootloader/',
    'platform': 'com/taobao/ com/efs/ com/lordaren/ com/alibaba/analytics/ com/alibaba/bee/ com/alibaba/fastjson2/ '
                'com/alibaba/idst/ com/alibaba/jsi/ com/alibaba/mbg/ com/alibaba/sdk/ com/alibaba/streamjson/ io/ '
                'com/youku/ com/yunos/ com/network/ rx/ unnamed/ demo/ com/example/',
}
PREFIXES = sorted(((p, part) for part, ps in PARTS.items() for p in ps.split()), key=lambda x: -len(x[0]))


def part_of(rel):
    for p, part in PREFIXES:
        if rel.startswith(p):
            return part
    return 'other'


def rel(path):
    return os.path.relpath(path, SRC)


def run(cmd, **kw):
    kw.setdefault('cwd', ROOT)
    return subprocess.run(cmd, capture_output=True, text=True, **kw)


def mvn_classpath(pom_dir, out, *extra):
    r = run(['mvn', '-B', '-q', *extra, 'dependency:build-classpath', '-Dmdep.outputFile=' + out], cwd=pom_dir)
    if r.returncode != 0:
        sys.exit('pending.py: Maven failed in %s\n%s' % (pom_dir, r.stdout[-3000:] + r.stderr[-3000:]))
    return open(out).read().strip().split(':')


def classpaths(quick):
    """(libraries of the app's compile, kotlin compiler, parcelize plugin jar, lombok jar)."""
    global WORK, GEN_R
    cached = os.path.join(TARGET, 'pending', 'classpaths.txt')
    if quick and os.path.exists(cached):
        # a try beside other tries: own work folder, own R classes from the current res, no Maven
        WORK = os.path.join(TARGET, 'pending-%d' % os.getpid())
        os.makedirs(WORK, exist_ok=True)
        os.symlink(os.path.join(TARGET, 'aar'), os.path.join(WORK, 'aar'))
        extra = re.search(r'<r.extra.packages>([^<]+)<', open(os.path.join(ROOT, 'app/pom.xml')).read()).group(1)
        r = run(['bash', os.path.join(ROOT, 'app/aapt.sh'), ROOT, WORK, extra])
        if r.returncode != 0:
            sys.exit('pending.py: aapt failed\n' + r.stdout[-3000:] + r.stderr[-3000:])
        GEN_R = os.path.join(WORK, 'generated-sources/r')
        return [l.split(':') if l else [] for l in open(cached).read().split('\n')[:4]]
    os.makedirs(WORK, exist_ok=True)
    # the AARs are exploded, merged and aapt has run (R classes) after generate-sources
    r = run(['mvn', '-B', '-q', 'install', '-pl', 'aars,test-aars', '-am', '-DskipTests'], cwd=ROOT)
    if r.returncode != 0:
        sys.exit('pending.py: building aars failed\n' + r.stdout[-3000:])
    r = run(['mvn', '-B', '-q', '-pl', 'app', 'generate-sources'], cwd=ROOT)
    if r.returncode != 0:
        sys.exit('pending.py: generate-sources failed\n' + r.stdout[-5000:])
    libs = mvn_classpath(os.path.join(ROOT, 'app'), os.path.join(WORK, 'cp.txt'), '-DincludeScope=compile')
    libs = [l for l in libs if not re.search(r'/(test-aars|robolectric|junit|hamcrest)', l) or 'android-all' in l]
    kdir = os.path.join(WORK, 'kotlinc')
    os.makedirs(kdir, exist_ok=True)
    kv = re.search(r'<kotlin.version>([^<]+)<', open(os.path.join(ROOT, 'pom.xml')).read()).group(1)
    with open(os.path.join(kdir, 'pom.xml'), 'w') as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                '<groupId>local</groupId><artifactId>kotlinc</artifactId><version>1</version><dependencies>'
                '<dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId>'
                '<version>%s</version></dependency>'
                '<dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-parcelize-compiler</artifactId>'
                '<version>%s</version></dependency>'
                '<dependency><groupId>org.projectlombok</groupId><artifactId>lombok</artifactId>'
                '<version>1.18.30</version></dependency></dependencies></project>' % (kv, kv))
    kcp = mvn_classpath(kdir, os.path.join(kdir, 'cp.txt'))
    parcelize = [j for j in kcp if 'kotlin-parcelize-compiler' in j]
    lombok = [j for j in kcp if '/lombok-' in j]
    kcp = [j for j in kcp if 'parcelize' not in j and '/lombok-' not in j]
    with open(cached, 'w') as w:
        w.write('\n'.join(':'.join(x) for x in (libs, kcp, parcelize, lombok)))
    return libs, kcp, parcelize, lombok


# ---------- source facts for the dependents heuristic ----------
KT_DECL = re.compile(r'^(?:(?:public|internal|private|protected|abstract|open|final|data|sealed|enum|annotation|'
                     r'inner|value|inline|expect|actual|fun|external|operator|infix|tailrec|suspend|const|lateinit)\s+)*'
                     r'(?:class|interface|object|typealias)\s+(`?\w+`?)', re.M)
KT_FUN = re.compile(r'^(?:(?:public|internal|inline|suspend|operator|infix|external|tailrec|const|actual)\s+)*'
                    r'(?:fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?(\w+)', re.M)
JAVA_DECL = re.compile(r'^(?:(?:public|final|abstract|sealed|non-sealed|strictfp)\s+)*'
                       r'(?:class|interface|enum|@interface|record)\s+([\w$]+)', re.M)
PKG = re.compile(r'^\s*package\s+([\w.]+)', re.M)
IMPORT = re.compile(r'^\s*import\s+(?:static\s+)?([\w.$]+(?:\.\*)?)', re.M)
TOKEN = re.compile(r'[A-Za-z_$][\w$]*')


class Facts:
    def __init__(self, files):
        self.pkg, self.decl, self.tokens, self.imports = {}, {}, {}, {}
        for f in files:
            try:
                text = open(f, encoding='utf-8', errors='replace').read()
            except OSError:
                text = ''
            m = PKG.search(text)
            self.pkg[f] = m.group(1) if m else ''
            if f.endswith('.kt'):
                names = {n.strip('`') for n in KT_DECL.findall(text)} | set(KT_FUN.findall(text))
            else:
                names = set(JAVA_DECL.findall(text))
            self.decl[f] = names
            self.tokens[f] = set(TOKEN.findall(text))
            self.imports[f] = set(IMPORT.findall(text))
        self.files_with = collections.defaultdict(set)
        for f, toks in self.tokens.items():
            for t in toks:
                self.files_with[t].add(f)

    def uses(self, f, a):
        """True when file f plainly refers to a name that file a declares."""
        pa = self.pkg[a]
        for n in self.decl[a] & self.tokens[f]:
            if self.pkg[f] == pa:
                return True
            q = pa + '.' + n
            for imp in self.imports[f]:
                if imp == q or imp.startswith(q + '.') or imp == pa + '.*':
                    return True
        return False

    def dependents(self, dropped, pool):
        """All files of pool that depend, directly or through others, on the dropped files."""
        out, todo = set(), list(dropped)
        while todo:
            a = todo.pop()
            cands = set()
            for n in self.decl.get(a, ()):
                cands |= self.files_with[n]
            for f in (cands & pool) - out - set(dropped):
                if self.uses(f, a):
                    out.add(f)
                    todo.append(f)
        return out


# ---------- compilers ----------
KT_ERR = re.compile(r'^(?:e: (?:file://)?)?([^: ]+\.(?:kt|java)):(\d+):(\d+):? (?:error: )?(.*)$')
JAVA_ERR = re.compile(r'^([^: ]+\.java):(\d+): error: (.*)$')


def kotlinc(files, libs, kcp, parcelize, out):
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    arg = os.path.join(WORK, 'kotlinc.args')
    with open(arg, 'w') as f:
        f.write('-no-stdlib\n-no-reflect\n-nowarn\n-jvm-target\n17\n-Xsuppress-version-warnings\n'
                '-Xnullability-annotations=@android.annotation:warn\n')
        f.write('-classpath\n"%s"\n-d\n"%s"\n' % (':'.join(libs), out))
        for p in parcelize:
            f.write('"-Xplugin=%s"\n' % p)
        for s in files:
            f.write('"%s"\n' % s)
    r = run(['java', '-Xmx' + XMX, '-Xss8m', '-cp', ':'.join(kcp), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + arg])
    return r.returncode, (r.stdout + r.stderr).splitlines(), KT_ERR


def javac(files, libs, kout, lombok, out):
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    arg = os.path.join(WORK, 'javac.args')
    with open(arg, 'w') as f:
        f.write('-nowarn\n-encoding\nUTF-8\n--release\n17\n-Xmaxerrs\n1000000\n-XDshould-stop.ifError=FLOW\n')
        f.write('-classpath\n"%s"\n-d\n"%s"\n' % (':'.join(libs + [kout]), out))
        f.write('-processorpath\n"%s"\n' % ':'.join(lombok))
        for s in files:
            f.write('"%s"\n' % s)
    r = run(['java', '-Xmx' + XMX, '-Xss8m', '--add-modules', 'jdk.unsupported', '-m', 'jdk.compiler/com.sun.tools.javac.Main', '@' + arg])
    return r.returncode, (r.stdout + r.stderr).splitlines(), JAVA_ERR


def errors_of(lines, pat):
    errs = collections.defaultdict(list)
    for i, line in enumerate(lines):
        m = pat.match(line)
        if m and not re.search(r':\d+: (warning|info): ', line):
            errs[os.path.realpath(os.path.join(ROOT, m.group(1)))].append('%s: %s' % (m.group(2), m.group(m.lastindex)))
    return errs


def all_sources(top):
    out = []
    for d, _, fs in os.walk(top):
        out += [os.path.join(d, f) for f in fs if f.endswith(('.kt', '.java'))]
    return sorted(out)


def compute(excluded, facts, libs, kcp, parcelize, lombok, everything):
    """Drops failing files from the build until it compiles. Returns (excluded, errors per file, why)."""
    fixed = all_sources(STUBS) + all_sources(GEN_R)
    why, errs = {}, {}
    rnd = 0
    while True:
        rnd += 1
        build = [f for f in everything if f not in excluded]
        kout, jout = os.path.join(WORK, 'kotlin-classes'), os.path.join(WORK, 'java-classes')
        failed = {}
        if any(f.endswith('.kt') for f in build + fixed):
            rc, lines, pat = kotlinc(build + fixed, libs, kcp, parcelize, kout)
            failed = errors_of(lines, pat)
            if rc != 0 and not failed:
                sys.exit('pending.py: kotlinc failed without a file error:\n' + '\n'.join(lines[-40:]))
            stage = 'kotlinc'
        if not failed:
            rc, lines, pat = javac([f for f in build + fixed if f.endswith('.java')], libs, kout, lombok, jout)
            failed = errors_of(lines, pat)
            if rc != 0 and not failed:
                sys.exit('pending.py: javac failed without a file error:\n' + '\n'.join(lines[-40:]))
            stage = 'javac'
        bad_fixed = [f for f in failed if not f.startswith(SRC + '/')]
        if bad_fixed:
            print('pending.py: errors outside src/main/java (stubs or R), fix these first:')
            for f in bad_fixed:
                print('  %s\n    %s' % (f, '\n    '.join(failed[f][:10])))
            sys.exit(1)
        if not failed:
            print('round %d: %d files compile' % (rnd, len(build)))
            return excluded, errs, why
        pool = set(build) - set(failed)
        deps = facts.dependents(set(failed), pool)
        for f, e in failed.items():
            errs[f] = e
            why[f] = stage
        for f in deps:
            why[f] = 'depends'
        excluded = excluded | set(failed) | deps
        print('round %d (%s): %d fail, %d depend on them, %d left' % (rnd, stage, len(failed), len(deps),
                                                                      len(everything) - len(excluded)), flush=True)


def report(excluded, errs, why, facts, libs_note=''):
    out = os.path.join(TARGET, 'pending-report')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    per = collections.defaultdict(list)
    for f in sorted(excluded):
        per[part_of(rel(f))].append(f)
    missing = collections.defaultdict(collections.Counter)
    for f, e in errs.items():
        for line in e:
            m = re.search(r"(?:Unresolved reference '?|cannot find symbol.*|package ([\w.]+) does not exist)(\w+)?", line)
            if m:
                missing[part_of(rel(f))][m.group(1) or m.group(2) or line] += 1
    for part, files in sorted(per.items()):
        with open(os.path.join(out, part + '.txt'), 'w') as w:
            w.write('# %s: %d files out of the build\n' % (part, len(files)))
            for f in files:
                if f in errs:
                    w.write('\n%s  [%s]\n' % (rel(f), why[f]))
                    for e in errs[f][:30]:
                        w.write('    %s\n' % e)
            w.write('\n# out because they depend on files above or on files of other parts:\n')
            for f in files:
                if f not in errs:
                    w.write('%s\n' % rel(f))
        print('%-14s %5d out (%d with own errors)' % (part, len(files), sum(1 for f in files if f in errs)))
    print('reports: %s/<part>.txt' % os.path.relpath(out, ROOT))


def main():
    args = sys.argv[1:]
    write = '--write' in args or not args
    everything = all_sources(SRC)
    if os.path.exists(LEFT_OUT):
        gone = {os.path.join(ROOT, l.strip()) for l in open(LEFT_OUT) if l.strip() and not l.startswith('#')}
        everything = [f for f in everything if f not in gone]
    old = set()
    if os.path.exists(PENDING):
        old = {os.path.join(ROOT, l.strip()) for l in open(PENDING) if l.strip() and not l.startswith('#')}
    if '--try' in args:
        tried = set()
        for p in [a for a in args if not a.startswith('--')]:
            p = os.path.join(SRC, p) if not p.startswith('/') else p
            tried |= set(all_sources(p)) if os.path.isdir(p) else {os.path.realpath(p)}
        start = old - tried
    else:
        start = set()
    libs, kcp, parcelize, lombok = classpaths('--try' in args)
    facts = Facts(everything)
    excluded, errs, why = compute(start, facts, libs, kcp, parcelize, lombok, everything)
    if '--try' in args:
        ok = sorted(tried - excluded)
        print('%d of the %d tried files compile now' % (len(ok), len(tried)))
        for f in sorted(tried & excluded):
            if f in errs:
                print('\n%s [%s]\n    %s' % (rel(f), why[f], '\n    '.join(errs[f][:15])))
        print('\nout because they depend on others: %d' % len([f for f in tried & excluded if f not in errs]))
    if WORK != os.path.join(TARGET, 'pending'):
        shutil.rmtree(WORK, ignore_errors=True)
    else:
        report(excluded, errs, why, facts)
    grown = excluded - old if old or '--try' in args else set()
    if os.path.exists(PENDING) and old and grown:
        print('\nWARNING: %d files that were in the build now fail:' % len(grown))
        for f in sorted(grown)[:50]:
            print('  ' + rel(f))
    if write:
        with open(PENDING, 'w') as w:
            for f in sorted(excluded):
                w.write('src/main/java/%s\n' % rel(f))
        print('pending.txt: %d files' % len(excluded))


if __name__ == '__main__':
    main()
