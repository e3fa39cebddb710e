#!/usr/bin/env bash
# Stand-in for the program's database server: installs MariaDB from Debian's packages when it is
# missing, starts it on this machine, creates the gene_info database and the program's user, and
# loads db/gene_info.sql and the annotation rows of stubs/annotation.sql. Running it again does no harm.
set -e
here=$(cd "$(dirname "$0")" && pwd)
if ! command -v mariadbd >/dev/null && ! command -v mysqld >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mysqladmin ping --silent 2>/dev/null; then
	service mariadb start >/dev/null || service mysql start >/dev/null
fi
mysql <<SQL
CREATE DATABASE IF NOT EXISTS gene_info;
CREATE USER IF NOT EXISTS 'DB_USERNAME'@'%' IDENTIFIED BY 'DB_PASSWORD';
CREATE USER IF NOT EXISTS 'DB_USERNAME'@'localhost' IDENTIFIED BY 'DB_PASSWORD';
GRANT ALL ON gene_info.* TO 'DB_USERNAME'@'%';
GRANT ALL ON gene_info.* TO 'DB_USERNAME'@'localhost';
SQL
mysql gene_info < "$here/../db/gene_info.sql"
mysql gene_info < "$here/annotation.sql"
