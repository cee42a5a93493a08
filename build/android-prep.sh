#!/usr/bin/env bash
# Runs in Maven's initialize phase, after maven-dependency-plugin has copied every AAR to
# target/aar-files/<artifactId>.aar.
#  0. Unzips each into target/aar/<artifactId>/ (classes.jar, libs/, res/, R.txt, AndroidManifest.xml).
#  1. Extracts each AAR's classes.jar (and libs/*.jar) into target/aar-classes/main (test-only AARs,
#     i.e. androidx.test:monitor: target/aar-classes/test) and resets target/classes (test-classes) to
#     a copy of them, so that kapt, kotlinc, javac and surefire all see them: the output directories
#     are on every Maven class path, and no system-scoped dependency can point into target/.
#  2. Runs Debian's aapt over the app's res/ and every AAR's res/: writes target/resources.ap_
#     (binary resources for Robolectric) and R.java for the app's R package and for every
#     library package (--extra-packages) into target/generated-sources/r.
# Needs: apt-get install aapt android-framework-res ; a JDK (for `jar`).
set -euo pipefail
base="$1"          # project basedir
rpkg="$2"          # package of the app's R class
T="$base/target"
FW=/usr/share/android-framework-res/framework-res.apk
GEN="$T/generated-sources/r"
TEST_ONLY=" monitor "

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

# 0. unzip the AARs copied by maven-dependency-plugin
for f in "$T"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d="$T/aar/$name"
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  # aapt1 (Debian's, platform 10) rejects two things that aapt2-era AARs contain:
  #  - the <id name="x"/> shorthand in values ("Found tag id where item is expected")
  #  - a format on a redeclared android: attribute inside a styleable, as in
  #    <attr format="float" name="android:alpha"/> ("Attribute "android:alpha" has already been defined")
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -E -i \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
    #  - forward references to ids declared later in the same layout ("No resource found that
    #    matches the given name (at 'checkedButton' with value '@id/...')"): @+id declares them
    find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  fi
  touch "$d/.done"
done

# 1. classes: extract once into target/aar-classes/{main,test}, then reset target/classes and
#    target/test-classes to exactly those classes on every build. kapt must see target/classes
#    (the AAR classes), but it must not see the previous build's output there: Hilt would find its
#    own "processed root" marker class and skip generating DaggerApp_HiltComponents_SingletonC.
for d in "$T"/aar/*/; do
  d="${d%/}"; name="${d##*/}"
  dest="$T/aar-classes/main"; [[ "$TEST_ONLY" == *" $name "* ]] && dest="$T/aar-classes/test"
  mkdir -p "$dest"
  stamp="$T/aar-classes/.$name"
  [ -f "$stamp" ] && [ "$stamp" -nt "$d/.done" ] && continue
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$dest" && jar xf "$j")
  done
  rm -rf "$dest/META-INF"
  touch "$stamp"
done
rm -rf "$T/classes" "$T/test-classes"
mkdir -p "$T/classes" "$T/test-classes"
cp -a "$T/aar-classes/main/." "$T/classes/"
cp -a "$T/aar-classes/test/." "$T/test-classes/"

# 2. resources
rm -rf "$GEN"; mkdir -p "$GEN"
# -S order: the first directory wins on a clash (aapt1 treats the later ones as overlays below it).
resdirs=(-S "$base/src/main/res")
extra=()
for d in "$T"/aar/*/; do
  d="${d%/}"; name="${d##*/}"
  [[ "$TEST_ONLY" == *" $name "* ]] && continue
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # an R class for the library's own package, if its code reads one (non-empty R.txt)
  [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$rpkg" ] && extra+=("$pkg")
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
done
extras=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${resdirs[@]}" \
  -A "$base/src/main/assets" \
  --custom-package "$rpkg" \
  --extra-packages "$extras" \
  -J "$GEN" \
  -F "$T/resources.ap_"
