#!/usr/bin/env bash
# Works out which source files compile: compiles them all with javac, drops each file that has an
# error, and again, until the rest compiles; then writes the dropped files into
# pom.xml's excludes (between EXCLUDES-BEGIN and EXCLUDES-END), and lists the dropped files that are
# not the first commit's (they are excluded too).
# Needs a `mvn generate-sources` first (R, the AAR classes). Usage: bash .ci/excludes.sh [--dry]
set -eu
cd "$(dirname "$0")/.."
mvn -q -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
w=$(mktemp -d); mkdir -p "$w/aar" "$w/out"
for a in target/aar/*.aar; do case $a in *monitor*|*espresso*) continue;; esac
  unzip -p "$a" classes.jar > "$w/c.jar" && unzip -qo "$w/c.jar" -d "$w/aar"; done
cp=$(tr ':' '\n' < target/cp.txt | grep -v '\.aar$' | paste -sd:):$w/aar
find src/main/java stubs/src/main/java target/generated-sources/r -name '*.java' | sort > "$w/all"
# A class that stands twice is built once, in the package its users import.
printf '%s\n' src/main/java/com/fr/android/chart/axis/IFTickMark.java > "$w/dropped"
while :; do
  grep -vxFf "$w/dropped" "$w/all" > "$w/srcs" || true
  rm -rf "$w/out"; mkdir "$w/out"
  if javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -d "$w/out" -cp "$cp" @"$w/srcs" > "$w/log" 2>&1; then break; fi
  grep -oE '^[^ :]+\.java:[0-9]+: error' "$w/log" | cut -d: -f1 | sort -u > "$w/bad"
  [ -s "$w/bad" ] || { cat "$w/log"; exit 1; }
  echo "round: $(wc -l < "$w/bad") files with errors" >&2
  cat "$w/bad" >> "$w/dropped"
done
first=$(git rev-list --max-parents=0 HEAD | tail -n 1)
git ls-tree -r --name-only "$first" | sort > "$w/orig"
sort -u "$w/dropped" > "$w/d"
sed -E 's#^(src|stubs/src)/main/java/##' "$w/d" > "$w/ex"
echo "first-commit files left out: $(comm -12 "$w/d" "$w/orig" | wc -l) of $(grep -c '^src/main/java/.*\.java$' "$w/orig")"
comm -23 "$w/d" "$w/orig" | sed 's/^/new file left out: /'
if [ "${1:-}" != --dry ]; then
  awk -v ex="$w/ex" '/EXCLUDES-BEGIN/ {print; while ((getline l < ex) > 0) print "            <exclude>" l "</exclude>"; skip=1; next}
    /EXCLUDES-END/ {skip=0} !skip' pom.xml > "$w/pom" && cp "$w/pom" pom.xml
fi
rm -rf "$w"
