#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml so that aapt gives every resource that res/ defines
the id that the project's R.java holds (R.java stays as it is; aapt's own R is not used)."""
import os, re, sys
import xml.etree.ElementTree as ET

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/fensavio/mqj/R.java'), encoding='utf-8').read()

ids = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    if cls == 'styleable':
        continue
    for name, value in re.findall(r'public static final int (\w+) = (\d+);', body):
        ids[(cls, name)] = int(value)

defined, created_ids = {}, set()
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
               'integer': 'integer', 'array': 'array', 'string-array': 'array', 'integer-array': 'array',
               'attr': 'attr'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, f)
        if kind != 'values':
            defined[(kind, f.split('.')[0])] = f.split('.')[0]
        if not f.endswith('.xml'):
            continue
        if kind == 'values':
            if f == 'public.xml':
                continue
            for el in ET.parse(path).getroot().iter():
                t = VALUE_TYPES.get(el.tag) or (el.get('type') if el.tag == 'item' and el.get('type') else None)
                name = el.get('name')
                if t and name and not name.startswith('android:'):
                    defined[(t, name.replace('.', '_'))] = name
        else:
            created_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
for name in created_ids:
    defined.setdefault(('id', name), name)

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by tools/public_res.py from R.java: do not edit. -->', '<resources>']
for (t, rname), name in sorted(defined.items()):
    if (t, rname) not in ids:
        sys.exit('res defines %s/%s, which R.java lacks' % (t, name))
    if t == 'id' and name in created_ids:
        lines.append('    <item type="id" name="%s"/>' % name)
    lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, name, ids[(t, rname)]))
lines.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
