#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (no Android SDK, no Gradle):
# unpacks the AARs copied by maven-dependency-plugin, puts their classes on the class path,
# runs Debian's aapt over the app's and the AARs' resources (R.java, target/resources.ap_),
# writes the R classes of the project's packages and of the libraries, and Robolectric's
# test_config.properties.
set -euo pipefail
base="$1"; target="$2"; framework="$3"
unpacked="$target/aar-unpacked"; gen="$target/generated-sources/r"; symbols="$target/r-symbols"
mkdir -p "$unpacked" "$gen" "$symbols" "$target/classes" "$target/test-classes"

unpack() { # zip dir
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

res_args=()
lib_packages=()
for scope in main test; do
  dir="$target/aar/$scope"
  [ -d "$dir" ] || continue
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    if [ "$scope" = test ] && [ -e "$target/aar/main/$name.aar" ]; then continue; fi
    out="$unpacked/$name"
    if [ ! -d "$out" ]; then mkdir -p "$out"; unpack "$aar" "$out"; fi
    dest="$target/classes"; [ "$scope" = test ] && dest="$target/test-classes"
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      [ -e "$jar" ] || continue
      stamp="$out/.$(basename "$jar").$scope.done"
      if [ ! -e "$stamp" ] || [ ! -d "$dest/META-INF" ]; then
        unpack "$jar" "$dest"; touch "$stamp"
      fi
    done
    if [ "$scope" = main ]; then
      [ -d "$out/res" ] && res_args+=(-S "$out/res")
      if [ -s "$out/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && lib_packages+=("$pkg:$out/R.txt")
      fi
    fi
  done
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --output-text-symbols "$symbols" -F "$target/resources.ap_"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
app_r="$gen/${app_pkg//.//}/R.java"

# The project was several modules, each with its own R; they all come from one resource table.
for pkg in com.common com.zennovio com.nc.user com.nc.settings com.nc.home com.nc.fortuneteller \
           com.nc.homesecondary prinonia.nc.chat app.share; do
  [ "$pkg" = "$app_pkg" ] && continue
  mkdir -p "$gen/${pkg//.//}"
  sed "s/^package $app_pkg;/package $pkg;/" "$app_r" > "$gen/${pkg//.//}/R.java"
done

# Library R classes hold only the symbols of the library's own R.txt, with the app's final ids.
for entry in "${lib_packages[@]}"; do
  pkg="${entry%%:*}"; rtxt="${entry#*:}"
  [ "$pkg" = "$app_pkg" ] && continue
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; val[key] = substr($0, index($0, $4)); next }
    { types[$2] = 1; key = $2 " " $3; if (key in val) line[$2] = line[$2] "    public static " $1 " " $3 " = " val[key] ";\n" }
    END {
      print "package " pkg ";\npublic final class R {"
      for (t in types) { print "  public static final class " t " {"; printf "%s", line[t]; print "  }" }
      print "}"
    }' "$symbols/R.txt" "$rtxt" > "$gen/${pkg//.//}/R.java"
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
PROPS
