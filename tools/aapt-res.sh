#!/bin/sh
# Compiles the app's resources with aapt, keeping the ids of a given R.java.
# usage: aapt-res.sh MANIFEST RES_DIR GIVEN_R OUT_DIR GEN_DIR [FRAMEWORK_APK [ASSETS_DIR]]
#   OUT_DIR/res/values/public.xml  the given id of each name that RES_DIR defines
#   OUT_DIR/resources.ap_          the resource apk (Robolectric loads it)
#   GEN_DIR/<package_with_underscores>/R.java  aapt's R, to compile
set -eu
manifest=$1 res=$2 given=$3 out=$4 gen=$5
fw=${6:-/usr/share/android-framework-res/framework-res.apk}
assets=""
if [ -d "${7:-}" ]; then assets="-A $7"; fi
rm -rf "$out" "$gen"
mkdir -p "$out/res/values" "$out/r" "$gen"

# 1. A first pass learns which resources RES_DIR defines ("type name" lines).
aapt package -f -M "$manifest" -S "$res" -I "$fw" -F "$out/pass1.ap_"
aapt dump resources "$out/pass1.ap_" 2>/dev/null |
  sed -n 's/^ *spec resource 0x[0-9a-fA-F]* [^:]*:\([^/]*\)\/\([^:]*\):.*/\1 \2/p' > "$out/defined.txt"

# 2. public.xml from the given R, for those names only ('.', '-' and ':' of a name are '_' in R).
#    aapt only accepts a public id that values/ defines, so each id gets an <item type="id"/> too.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '
    FNR == NR { f = $2; gsub(/[.:-]/, "_", f); real[$1 " " f] = $2; next }
    /static final class/ { t = $0; sub(/.*class[ \t]+/, "", t); sub(/[ \t{].*/, "", t); next }
    t != "styleable" && /static final int[ \t]+[A-Za-z_]/ {
      s = $0; sub(/.*static final int[ \t]+/, "", s); sub(/[ \t]*;.*/, "", s)
      n = s; sub(/[ \t]*=.*/, "", n); v = s; sub(/.*=[ \t]*/, "", v)
      if (!((t " " n) in real)) { print "aapt-res.sh: not in res, not pinned: " t "/" n > "/dev/stderr"; next }
      if (t == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", real[t " " n]
      printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, real[t " " n], v
    }' "$out/defined.txt" "$given"
  echo '</resources>'
} > "$out/res/values/public.xml"

# 3. The real pass: resources.ap_ and R.java with the pinned ids.
aapt package -f -M "$manifest" -S "$res" -S "$out/res" --auto-add-overlay -I "$fw" $assets \
  -J "$out/r" -F "$out/resources.ap_"
# Debian's aapt writes R.java straight into -J. It goes to a folder named after its package with
# dots as '_', so that the pom's exclusion of the checked-in com/up91/pocket/R.java doesn't match it.
r=$(find "$out/r" -name R.java)
pkg=$(sed -n 's/^package \(.*\);.*/\1/p' "$r")
mkdir -p "$gen/$(echo "$pkg" | tr . _)"
cp "$r" "$gen/$(echo "$pkg" | tr . _)/R.java"
