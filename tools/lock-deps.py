#!/usr/bin/env python3
"""Resolve deps.txt the way Gradle would and write the result into pom.xml.

Why: Maven cannot resolve AndroidX/Material POMs on its own:
  * many POMs name AAR-only artifacts without <type>aar</type> (Material, Compose *-android),
    so Maven asks for a .jar that does not exist;
  * sibling artifacts pin each other with hard ranges ([1.7.6]) that Maven treats as conflicts;
  * Maven keys mediation by type, so an artifact reached once as jar and once as aar lands twice;
  * Maven picks the nearest version, Gradle the highest.
So this script walks the POMs itself (highest version wins, KMP root artifacts are replaced by
the -android/-jvm artifact their POM points to, type taken from the target POM's packaging) and
writes every artifact of the closure as a direct dependency with all transitive resolution
switched off (exclusion *:*). Maven then only downloads what is listed: a lock file. This also
keeps version ranges out of the build (Maven would look them up in every repository each time).

deps.txt: one root per line, "group:artifact:version[:test|:provided|:tools]"; '#' starts a
comment. "tools" roots (Kotlin compiler, compiler plugins, annotation processors) are resolved
apart and become the dependencies of maven-antrun-plugin, which runs kotlinc and kapt.
A version written "=1.2.3" is forced (Gradle's strictly): nothing may raise it.
Run after editing deps.txt:  python3 tools/lock-deps.py
"""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = "https://repo.maven.apache.org/maven2"
HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
CACHE = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"
NOISE = {("org.jetbrains.kotlin", "kotlin-stdlib-common"), ("org.jetbrains.kotlin", "kotlin-test-common"),
         ("org.jetbrains.kotlin", "kotlin-test-annotations-common")}


class Missing(Exception):
    pass


def fetch(g, a, v, ext="pom"):
    rel = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
    path = os.path.join(CACHE, rel)
    if not os.path.exists(path):
        os.makedirs(os.path.dirname(path), exist_ok=True)
        try:
            with urllib.request.urlopen(f"{REPO}/{rel}") as r, open(path + ".part", "wb") as f:
                f.write(r.read())
        except OSError as e:
            raise Missing(f"cannot fetch {REPO}/{rel}: {e}")
        os.replace(path + ".part", path)
    return path


def vkey(v):
    """Rough Maven/Gradle ordering: numbers numerically, alpha < beta < rc < release."""
    out = []
    for p in re.split(r"[.\-]", v):
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            m = re.match(r"([a-zA-Z]+)(\d*)", p)
            q = m.group(1).lower() if m else p
            rank = {"alpha": -3, "beta": -2, "rc": -1}.get(q, 0)
            out.append((rank, int(m.group(2) or 0) if m else 0, q))
    return out + [(1, 0, "")]  # release sorts after any qualifier at the same position


def strip_range(v):
    v = v.strip()
    if v.startswith(("[", "(")):
        return v.strip("[]()").split(",")[0].strip()
    return v


class Pom:
    cache = {}

    @classmethod
    def load(cls, g, a, v):
        key = (g, a, v)
        if key not in cls.cache:
            cls.cache[key] = Pom(g, a, v)
        return cls.cache[key]

    def __init__(self, g, a, v):
        self.g, self.a, self.v = g, a, v
        path = fetch(g, a, v)
        root = ET.parse(path).getroot()
        gradle = "published-with-gradle-metadata" in open(path, encoding="utf-8").read()
        t = lambda e, n: (e.findtext(NS + n) or "").strip()
        self.packaging = t(root, "packaging") or "jar"
        self.props = {}
        self.mgmt = {}
        self.constraints = {}  # Gradle-published POMs carry their version-alignment constraints here
        par = root.find(NS + "parent")
        if par is not None:
            p = Pom.load(t(par, "groupId"), t(par, "artifactId"), t(par, "version"))
            self.props.update(p.props)
            self.mgmt.update(p.mgmt)
        self.props.update({"project.version": v, "project.groupId": g, "pom.version": v, "version": v,
                           "project.parent.version": t(par, "version") if par is not None else v})
        pe = root.find(NS + "properties")
        for e in (pe if pe is not None else []):
            self.props[e.tag.replace(NS, "")] = (e.text or "").strip()
        for d in root.findall(f"{NS}dependencyManagement/{NS}dependencies/{NS}dependency"):
            dg, da, dv = self.i(t(d, "groupId")), self.i(t(d, "artifactId")), self.i(t(d, "version"))
            if t(d, "scope") == "import":
                bom = Pom.load(dg, da, strip_range(dv)).mgmt
                self.mgmt.update({k: w for k, w in bom.items() if k not in self.mgmt})
                if gradle:  # a platform() dependency in Gradle terms: its versions are constraints
                    self.constraints.update({k: strip_range(w[0]) for k, w in bom.items() if k not in self.constraints})
            else:
                self.mgmt[(dg, da)] = (dv, t(d, "scope"))
                if gradle:
                    self.constraints[(dg, da)] = strip_range(dv)
        self.deps = []
        for d in root.findall(f"{NS}dependencies/{NS}dependency"):
            dg, da = self.i(t(d, "groupId")), self.i(t(d, "artifactId"))
            managed_version, managed_scope = self.mgmt.get((dg, da), ("", ""))
            scope = t(d, "scope") or managed_scope or "compile"
            if scope not in ("compile", "runtime") or t(d, "optional") == "true":
                continue
            dv = self.i(t(d, "version")) or managed_version
            excl = {(t(x, "groupId"), t(x, "artifactId")) for x in d.findall(f"{NS}exclusions/{NS}exclusion")}
            self.deps.append((dg, da, strip_range(self.i(dv)), t(d, "classifier"), excl))
        # Kotlin Multiplatform root: its POM just points at the -android or -jvm artifact, which
        # holds the classes. Treat the pair as one module: the root's id, the platform's files.
        self.platform = next((d for d in self.deps if d[0] == g and d[1] in (a + "-android", a + "-jvm")), None)
        self.kmp_root = self.platform is not None

    def all_deps(self):
        if not self.kmp_root:
            return self.deps
        pg, pa, pv, _, pexcl = self.platform
        inner = [(dg, da, dv, dc, dx | pexcl) for dg, da, dv, dc, dx in Pom.load(pg, pa, pv).deps]
        return [d for d in self.deps if d is not self.platform] + inner

    def i(self, s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s


RANK = ["compile", "provided", "test"]  # a path from a compile root beats one from a test root


def canonical(g, a, v):
    """X-android / X-jvm -> X when X is the KMP root of it, so that both spellings are one module
    for version selection (Gradle sees the root in .module files; POMs name the -android artifact)."""
    for suffix in ("-android", "-jvm"):
        if a.endswith(suffix):
            try:
                if Pom.load(g, a[: -len(suffix)], v).kmp_root:
                    return a[: -len(suffix)]
            except Missing:
                pass
    return a


GLOBAL_EXCLUDES = set()  # "!group:artifact" lines of deps.txt


def excluded(g, a, excl):
    return (g, a) in GLOBAL_EXCLUDES or (g, a) in excl or (g, "*") in excl or ("*", "*") in excl or (g, a) in NOISE


def resolve(roots):
    forced = {(g, a): v[1:] for g, a, v, _ in roots if v.startswith("=")}
    chosen = dict(forced)  # (g, a) -> version; only ever goes up, as in Gradle
    while True:
        requested, scope, classifier, missing = {}, {}, {}, {}
        seen = set()
        stack = [(g, a, v.lstrip("="), "", frozenset(), sc) for g, a, v, sc in roots]
        while stack:
            g, a, v, cl, excl, sc = stack.pop()
            requested.setdefault((g, a), set()).add(v)
            classifier[(g, a)] = cl
            scope[(g, a)] = min(scope.get((g, a), "test"), sc, key=RANK.index)
            v = forced.get((g, a)) or max([v, chosen.get((g, a), v)], key=vkey)
            if sc == "provided" or (g, a, v, excl, sc) in seen:
                continue  # provided roots (android-all) bring nothing along
            seen.add((g, a, v, excl, sc))
            try:
                deps = Pom.load(g, a, v).all_deps()
            except Missing as e:  # an old version some POM asks for: a higher one may be chosen later
                missing[(g, a, v)] = e
                continue
            for dg, da, dv, dcl, dexcl in deps:
                if dv and not excluded(dg, da, excl):
                    stack.append((dg, canonical(dg, da, dv), dv, dcl, excl | frozenset(dexcl), sc))
        for g, a, v, *_ in [t for t in seen if t[:3] not in missing]:  # constraints count only for modules already in the graph
            for ga, cv in Pom.load(g, a, v).constraints.items():
                if ga in requested:
                    requested[ga].add(cv)
        new = {ga: forced.get(ga) or max(vs | ({chosen[ga]} if ga in chosen else set()), key=vkey)
               for ga, vs in requested.items()}
        if new == chosen:
            for (g, a, v), e in missing.items():
                if chosen.get((g, a)) == v:
                    raise e
            return chosen, requested, scope, classifier
        chosen = new


def render(roots, indent, tools):
    """<dependency> lines for the closure of roots, and notes on the versions that were raised."""
    chosen, requested, scope, classifier = resolve(roots)
    lines, notes = [], []
    for ga, v in sorted(chosen.items(), key=lambda kv: (RANK.index(scope[kv[0]]), kv[0])):
        g, a = ga
        bumped = sorted(requested[ga] - {v}, key=vkey)
        if bumped:
            notes.append(f"  {g}:{a} {', '.join(bumped)} -> {v}")
        pom = Pom.load(g, a, v)
        if pom.kmp_root:
            a, v = pom.platform[1], pom.platform[2]
            pom = Pom.load(g, a, v)
        if pom.packaging == "pom":
            continue
        typ = "<type>aar</type>" if pom.packaging == "aar" else ""
        cl = f"<classifier>{classifier[ga]}</classifier>" if classifier[ga] else ""
        sc = f"<scope>{scope[ga]}</scope>" if scope[ga] != "compile" and not tools else ""
        lines.append(f"{indent}<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                     f"{typ}{cl}{sc}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                     f"</exclusion></exclusions></dependency>")
    return lines, notes


def write_block(text, name, lines, indent):
    begin, end = f"<!-- BEGIN lock-deps.py {name} -->", f"<!-- END lock-deps.py {name} -->"
    head, rest = text.split(begin)
    _, tail = rest.split(end)
    return head + begin + "\n" + "\n".join(lines) + "\n" + indent + end + tail


def main():
    roots = []
    for line in open(os.path.join(ROOT, "deps.txt")):
        line = line.split("#")[0].strip()
        if line.startswith("!"):
            GLOBAL_EXCLUDES.add(tuple(line[1:].split(":")[:2]))
        elif line:
            p = line.split(":")
            roots.append((p[0], p[1], p[2], p[3] if len(p) > 3 else "compile"))
    # "tools" roots (compiler, its plugins, annotation processors) form a closure of their own:
    # the classpath of the antrun plugin that runs kotlinc and kapt.
    app, app_notes = render([r for r in roots if r[3] != "tools"], " " * 4, False)
    tools, tools_notes = render([(g, a, v, "compile") for g, a, v, sc in roots if sc == "tools"], " " * 10, True)
    pom_path = os.path.join(ROOT, "pom.xml")
    text = open(pom_path).read()
    text = write_block(text, "project", app, " " * 4)
    text = write_block(text, "tools", tools, " " * 10)
    open(pom_path, "w").write(text)
    print(f"pom.xml: {len(app)} project dependencies, {len(tools)} antrun (tools) dependencies")
    print("Versions raised over what some POM asked for (highest wins, as in Gradle):")
    print("\n".join(app_notes + ["  tools:"] + tools_notes))


if __name__ == "__main__":
    try:
        main()
    except Missing as e:
        sys.exit(str(e))
