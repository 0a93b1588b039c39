#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins the resources that the tree's own R.java files name to the ids
those files give them, so that one resource table serves the given R classes (aapt2 keeps every pinned type
id, the tree's anim 0x01 and attr 0x04 too). Only resources that exist are
pinned (read from the R.txt of the last aapt run, app/target/R.txt; run the build's generate-sources first).

  python3 tools/public_ids.py
"""
import os, re

ROOT = os.path.dirname(os.path.dirname(os.path.realpath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
OUT = os.path.join(ROOT, 'src/main/res/values/public.xml')
CLASS = re.compile(r'public static (?:final )?class (\w+)\s*\{(.*?)\n\s*\}', re.S)
FIELD = re.compile(r'public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;')


def main():
    pins = {}
    for d, _, fs in os.walk(SRC):
        if 'R.java' not in fs:
            continue
        text = open(os.path.join(d, 'R.java'), encoding='utf-8').read()
        text = re.sub(r'private \w+\(\)\s*\{\s*\}', '', text)   # some R files give each class a private constructor
        for typ, body in CLASS.findall(text):
            if typ == 'styleable':
                continue
            for name, val in FIELD.findall(body):
                pins[(typ, name)] = int(val, 0)
    present = set()
    for line in open(os.path.join(ROOT, 'app/target/R.txt')):
        p = line.split()
        if len(p) >= 3 and p[0] == 'int':
            present.add((p[1], p[2]))
    # R names a style A.B as A_B: take the real name from the values files (the app's and the AARs')
    real = {}
    for top in [os.path.join(ROOT, 'src/main/res')] + [os.path.join(ROOT, 'app/target/aar', a, 'res')
                                                       for a in sorted(os.listdir(os.path.join(ROOT, 'app/target/aar')))]:
        for d, _, fs in os.walk(top):
            for f in fs:
                if f.endswith('.xml') and os.path.basename(d).startswith('values'):
                    for n in re.findall(r'<style\s+name="([^"]+)"', open(os.path.join(d, f), encoding='utf-8').read()):
                        real[('style', n.replace('.', '_'))] = n
    with open(OUT, 'w') as w:
        w.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- made by tools/public_ids.py from the tree\'s R.java files -->\n<resources>\n')
        for (typ, name), val in sorted(pins.items(), key=lambda x: x[1]):
            if (typ, name) in present:
                if typ == 'id':   # aapt 1 pins an id only where a values file declares it
                    w.write('    <item type="id" name="%s"/>\n' % name)
                w.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (typ, real.get((typ, name), name), val))
        w.write('</resources>\n')
    print('public.xml: %d of %d pinned' % (sum(1 for k in pins if k in present), len(pins)))


if __name__ == '__main__':
    main()
