#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt2 (called by Maven at generate-sources):
# unpacks each AAR that Maven copied to target/aars (classes onto the class path, res compiled),
# links them with src/main/res against the framework into target/resources.ap_, writes
# com.melnotix.R, and writes each library's R class from its R.txt with the linked ids.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res-flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res-flat" "$T/classes" "$T/generated-sources/r"
overlays=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/res-flat/$name.zip"
    overlays+=(-R "$T/res-flat/$name.zip")
  fi
done
aapt2 compile --dir src/main/res -o "$T/res-flat/app.zip"
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --java "$T/generated-sources/r" --output-text-symbols "$T/R.txt" \
  "${overlays[@]}" -R "$T/res-flat/app.zip" -o "$T/resources.ap_"
for dir in "$T"/aar/*; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  mkdir -p "$T/generated-sources/r/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; val = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val); id[key] = val; next }
    { key = $2 " " $3
      if ((key in id) && !(key in seen)) {
        seen[key] = 1
        body[$2] = body[$2] "    public static final " $1 " " $3 " = " id[key] ";\n"
      } }
    END { print "package " pkg ";\npublic final class R {"
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}" }' "$T/R.txt" "$dir/R.txt" > "$T/generated-sources/r/${pkg//.//}/R.java"
done
