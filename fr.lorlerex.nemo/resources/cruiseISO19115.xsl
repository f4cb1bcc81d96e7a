<?xml version="1.0" encoding="UTF-8"?>
<!-- Cruise import ("Fill from XML file" of the Cruise step): turns a cruise summary report in ISO 19115-3 (mdb root,
     namespaces of the 2.0 schema set) into the cruiseModel element that CruiseModel reads. Keyword blocks are told
     apart by the short name of their thesaurus (alternateTitle): C77 data categories, C16 sea areas (turned into
     C19 names by the cruise form), C18 countries. The data centre is not read: the import takes it from the
     configuration. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:mdb="http://standards.iso.org/iso/19115/-3/mdb/2.0" xmlns:mri="http://standards.iso.org/iso/19115/-3/mri/1.0"
    xmlns:cit="http://standards.iso.org/iso/19115/-3/cit/2.0" xmlns:mcc="http://standards.iso.org/iso/19115/-3/mcc/1.0"
    xmlns:gex="http://standards.iso.org/iso/19115/-3/gex/1.0" xmlns:mac="http://standards.iso.org/iso/19115/-3/mac/2.0"
    xmlns:gml="http://www.opengis.net/gml/3.2" exclude-result-prefixes="mdb mri cit mcc gex mac gml">
 <xsl:output method="xml" indent="no" encoding="UTF-8"/>

 <xsl:template match="/*">
  <xsl:variable name="id" select="mdb:identificationInfo/*[1]"/>
  <xsl:variable name="kw" select="$id/mri:descriptiveKeywords/mri:MD_Keywords"/>
  <xsl:variable name="period" select="$id/mri:extent/gex:EX_Extent/gex:temporalElement/gex:EX_TemporalExtent/gex:extent/*"/>
  <xsl:variable name="chief" select="$id/mri:pointOfContact/cit:CI_Responsibility[cit:role/cit:CI_RoleCode/@codeListValue='principalInvestigator'][1]/cit:party"/>
  <xsl:variable name="platform" select="mdb:acquisitionInformation/mac:MI_AcquisitionInformation/mac:platform/mac:MI_Platform[1]"/>
  <cruiseModel>
   <cref><xsl:value-of select="normalize-space($id/mri:citation/cit:CI_Citation/cit:alternateTitle[1])"/></cref>
   <localCSRIdentifier><xsl:value-of select="normalize-space(mdb:metadataIdentifier/mcc:MD_Identifier/mcc:code)"/></localCSRIdentifier>
   <cname><xsl:value-of select="normalize-space($id/mri:citation/cit:CI_Citation/cit:title)"/></cname>
   <shipcode><xsl:value-of select="normalize-space($platform/mac:identifier/mcc:MD_Identifier/mcc:code)"/></shipcode>
   <shipname><xsl:value-of select="normalize-space($platform/mac:description)"/></shipname>
   <formattedStartDate><xsl:value-of select="substring(normalize-space($period/gml:beginPosition), 1, 10)"/></formattedStartDate>
   <formattedEndDate><xsl:value-of select="substring(normalize-space($period/gml:endPosition), 1, 10)"/></formattedEndDate>
   <region><xsl:value-of select="normalize-space($kw[mri:thesaurusName/cit:CI_Citation/cit:alternateTitle = 'C16']/mri:keyword[1])"/></region>
   <country><xsl:value-of select="normalize-space($kw[mri:thesaurusName/cit:CI_Citation/cit:alternateTitle = 'C18']/mri:keyword[1])"/></country>
   <laboratories><xsl:value-of select="normalize-space($chief/cit:CI_Organisation/cit:name)"/></laboratories>
   <chief><xsl:value-of select="normalize-space(($chief//cit:CI_Individual/cit:name)[1])"/></chief>
   <comment><xsl:value-of select="normalize-space($id/mri:abstract)"/></comment>
   <listDatatypes>
    <xsl:for-each select="$kw[mri:thesaurusName/cit:CI_Citation/cit:alternateTitle = 'C77']/mri:keyword">
     <datatypeModel code="{normalize-space(.)}"/>
    </xsl:for-each>
   </listDatatypes>
  </cruiseModel>
 </xsl:template>
</xsl:stylesheet>
