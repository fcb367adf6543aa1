-- The nop schema read by Entity, DBNoPLookup and DBXRef. Entity and term URIs are stored as text
-- in the form nop:entity:<id> and nop:term:<id>.
create schema if not exists nop;

create table if not exists nop.entity (
	id integer primary key,
	name text
);

create table if not exists nop.dictionary (
	entity_uri text not null,
	term text not null,
	term_uri text primary key,
	score double precision
);

create table if not exists nop.db_xref (
	entity_uri text not null,
	id text,
	db_uri text not null,
	qualifier text
);
