#!/usr/bin/env bash
# Links the app's resources with those of its AARs by Debian's aapt, writes R for the app and for
# each library package, puts the AARs' classes on the class path (target/classes) and points
# Robolectric at the resource apk. Run by Maven in generate-sources (see pom.xml).
set -euo pipefail
base=$(cd "${1:-.}" && pwd)
t=$(mkdir -p "${2:-$base/target}" && cd "${2:-$base/target}" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" -J "$t/generated-sources/r" -F "$t/resources.apk"
app="$t/generated-sources/r/com/bp/signage/R.java"
# library R classes extend the app's R types, so their nested classes may not be final
sed -i 's/public static final class/public static class/' "$app"
types=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$app")
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$p" = com.bp.signage ] && continue
  out="$t/generated-sources/r/${p//.//}"
  mkdir -p "$out"
  {
    echo "package $p;"
    echo "public final class R {"
    for ty in $types; do echo "  public static final class $ty extends com.bp.signage.R.$ty {}"; done
    echo "}"
  } > "$out/R.java"
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.bp.signage
PROPS
