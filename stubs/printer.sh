#!/usr/bin/env bash
# Stand-in for a printer: installs CUPS, its PDF printer and lpr from Debian's packages when they
# are missing, starts CUPS on this machine and makes the PDF printer the default one. Each print
# job lands as a PDF file in ~/PDF of the user who prints. Running it again does no harm.
set -e
if ! command -v cupsd >/dev/null || ! command -v lpr >/dev/null || [ ! -e /usr/lib/cups/backend/cups-pdf ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq cups printer-driver-cups-pdf cups-bsd >/dev/null
fi
if ! lpstat -r 2>/dev/null | grep -q "is running"; then
	service cups start >/dev/null
fi
# a job-id prefix keeps each job's file apart
sed -i 's/^#\?Label .*/Label 1/' /etc/cups/cups-pdf.conf
lpadmin -p PDF -E -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_noopt.ppd
lpadmin -d PDF
