#!/bin/bash
# aapt.sh AARS_DIR OUT_DIR : compile app res + every unpacked AAR's res (AARS_DIR/<name>/res) with Debian's aapt 1
# into OUT_DIR/resources.ap_ plus R.java for the app package and every AAR package (--extra-packages).
# AAR values are first copied to OUT_DIR/aar-res and patched for two aapt-2-only forms that aapt 1 rejects:
#   <id name="x"/>                             -> <item type="id" name="x"/>
#   <attr format="..." name="android:foo"/>     -> <attr name="android:foo"/>   (inside declare-styleable)
#   "@id/x" in layouts (forward reference)     -> "@+id/x"
set -e
AARS=$1; OUT=$2; APP=${APP:-$(cd $(dirname $0) && pwd)/src/main}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf $OUT/gen $OUT/aar-res; mkdir -p $OUT/gen $OUT/aar-res
S=(-S $APP/res); PKGS=()
for d in $AARS/*/; do
  n=$(basename $d)
  # an R class is generated for every AAR package that has symbols (R.txt), even without res/
  if [ -s $d/R.txt ] || [ -d $d/res ]; then PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] || continue
  cp -r $d/res $OUT/aar-res/$n
  find $OUT/aar-res/$n -path '*/values*/*.xml' -exec sed -i -E \
     -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
     -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find $OUT/aar-res/$n -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  S+=(-S $OUT/aar-res/$n)
done
ASSETS=(); [ -d $APP/assets ] && ASSETS=(-A $APP/assets)   # app assets go into the .ap_ (Robolectric reads them from there)
EXTRA=$(printf "%s\n" com.obrera.library "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id ${AAPT_EXTRA} \
  -M $APP/AndroidManifest.xml "${S[@]}" "${ASSETS[@]}" -I $FW \
  -J $OUT/gen --extra-packages "$EXTRA" -F $OUT/resources.ap_ --output-text-symbols $OUT
echo "aapt ok: ${#PKGS[@]} AAR packages: $EXTRA"
